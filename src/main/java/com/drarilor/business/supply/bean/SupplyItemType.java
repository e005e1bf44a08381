package com.drarilor.business.supply.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A purchase goods category with its sub-categories (goodsController.do?getGoodsTypeList).
 * select is the row's highlight in the category lists, not a backend field.
 */
public class SupplyItemType implements Serializable {
    private String id;
    private String name;
    private List<SupplyItemType> subTree;
    private boolean select;

    /**
     * An entry that stands for a whole category (or for all goods when id is "0").
     */
    public static SupplyItemType createAllSupplyItemType(String name, String id) {
        SupplyItemType type = new SupplyItemType();
        type.name = name;
        type.id = id;
        return type;
    }

    /**
     * Puts a "全部" entry with this category's id in front of its sub-categories, so the whole
     * category can be picked in the right-hand list. Categories without sub-categories stay
     * leaves.
     */
    public void addTo() {
        if (subTree == null || subTree.isEmpty()) {
            return;
        }
        List<SupplyItemType> types = new ArrayList<SupplyItemType>();
        types.add(createAllSupplyItemType("全部", id));
        types.addAll(subTree);
        subTree = types;
    }

    public int getIntId() {
        return Integer.parseInt(id);
    }

    public String getName() {
        return name;
    }

    public List<SupplyItemType> getSubTree() {
        return subTree;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
