/*
 * Keeps one process-wide shopping cart in static state. Items are stored by id in a map and in an
 * insertion-ordered list, alongside running totals of units and price that each change updates in
 * place. ShopCartItem methods change a line's quantity and adjust those totals, charging promotion
 * units beyond the buy limit at hibe_price. Selection flags feed the selected-count and
 * selected-price queries. ShopCartSelectItem groups chosen lines with a delivery fee into
 * submission groups kept in models, and their totals accumulate in select_all_price. removeAll
 * resets all of this state.
 */
package com.drarilor.business.supply.bean;

import android.util.Log;

import com.brasavo.waimai_business.utils.Arith;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCart {
    /**
     * select_all_price grows each time a ShopCartSelectItem takes its items, and only removeAll
     * zeroes it here. supply_merchantMoney is only read by getMerchantMoney and zeroed by
     * removeAll.
     */
    public static double select_all_price, supply_merchantMoney;
    public static SupplyAddress supplyAddress;
    private static DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Uses the pattern 0.00, so 3.5 becomes "3.50". getTowDoubleStr and twoPrice do the same after
     * Double.parseDouble, which throws on non-numeric text.
     */
    public static String getTowDouble(double price) {
        return df.format(price);
    }

    public static String getTowDoubleStr(String price) {
        return df.format(Double.parseDouble(price));
    }

    /**
     * One cart line. count is its quantity and price is the regular unit price. hibe_price is the
     * unit price for promotion units beyond srcItem.getBuyControl(), and it stays 0 for items that
     * aren't on promotion.
     */
    public static class ShopCartItem {
        public int id, count;
        public double price, hibe_price;
        public SupplyItem srcItem;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Registers the new line in both itemMaps and itemLists, so constructing one puts it in
         * the cart. count starts at 0, so the totals don't change until add or set is called. Go
         * through newShopCartItem so an id already in the cart is not registered twice.
         */
        protected ShopCartItem(SupplyItem item) {
            this.id = item.getId();
            this.count = 0;
            this.price = Double.parseDouble(item.getSellPrice());
            this.srcItem = item;
            if (item.isPromotion()) {
                this.hibe_price = Double.parseDouble(item.getHidePrice());
            }
            itemMaps.put(this.id, this);
            itemLists.add(this);
        }

        /**
         * count is raised before the check, so the check sees the new unit's position: with a buy
         * limit of 3, the fourth add is charged hibe_price.
         */
        public void add() {
            count++;
            all_count++;
            // promotion items beyond the buy limit are charged at hibe_price
            if (this.srcItem.isPromotion() && count > this.srcItem.getBuyControl()) {
                all_price = Arith.add(all_price, hibe_price);
            } else {
                all_price = Arith.add(all_price, price);
            }
        }

        /**
         * The price is chosen from the count before it is lowered, mirroring add: the unit removed
         * is the count-th one, so with a limit of 3 and a count of 4 it takes back hibe_price.
         * Returns true when the last unit goes and the line leaves the cart through
         * delShopCartItem_, which leaves the totals alone because they were already adjusted here.
         */
        public boolean del() {
            if (this.srcItem.isPromotion()) {
                if (count > this.srcItem.getBuyControl()) {
                    all_price = Arith.del(all_price, hibe_price);
                } else {
                    all_price = Arith.del(all_price, price);
                }

            } else {
                all_price = Arith.del(all_price, price);
            }
            boolean f = true;
            count--;
            all_count--;
            if (count < 1) {
                delShopCartItem_(srcItem);
            } else {
                f = false;
            }

            return f;
        }

        /**
         * Replaces the quantity in two steps: it first takes the old count's share out of the
         * totals, then puts the new one's in, splitting each at the buy limit. With a limit of 3,
         * price 2, hibe_price 5 and v = 5, that gives 3 units at 2 and 2 at 5, so 6 + 10 = 16 goes
         * to Arith.add. A v of 0 leaves the line in the cart with a count of 0.
         */
        public void set(int v) {

            int count_ = v;
            if (this.count > 0) {
                all_count -= this.count;
                int src_count = this.count, hibe_count = 0;
                if (srcItem.isPromotion()) {
                    if (this.count > this.srcItem.getBuyControl()) {
                        hibe_count = this.count - this.srcItem.getBuyControl();
                        src_count = this.srcItem.getBuyControl();
                    }
                }

                double p = this.price * src_count;
                all_price = Arith.del(all_price, p);

                if (hibe_count > 0) {
                    p = this.hibe_price * hibe_count;
                    all_price = Arith.del(all_price, p);
                }
            }

            this.count = count_;
            if (this.count > 0) {
                all_count += this.count;
                int src_count = this.count, hibe_count = 0;
                if (srcItem.isPromotion()) {
                    if (this.count > this.srcItem.getBuyControl()) {
                        hibe_count = this.count - this.srcItem.getBuyControl();
                        src_count = this.srcItem.getBuyControl();
                    }
                }

                double p = this.price * src_count;
                all_price = Arith.add(all_price, p);

                if (hibe_count > 0) {
                    p = this.hibe_price * hibe_count;
                    all_price = Arith.add(all_price, p);
                }
            }

        }

        /**
         * Values the line at its current count, split at the buy limit as in set, whatever the
         * selected flag says. delShopCartItem and ShopCartSelectItem use it as the line's total.
         */
        public double getSelectedPrice() {
            int src_count = this.count, hibe_count = 0;
            if (srcItem.isPromotion()) {
                if (this.count > this.srcItem.getBuyControl()) {
                    hibe_count = this.count - this.srcItem.getBuyControl();
                    src_count = this.srcItem.getBuyControl();
                }
            }
            double temp_price = 0;

            double p = this.price * src_count;
            temp_price = Arith.add(temp_price, p);
            if (hibe_count > 0) {
                p = this.hibe_price * hibe_count;
                temp_price = Arith.add(temp_price, p);
            }
            return temp_price;
        }

        public boolean selected;

    }

    /**
     * itemMaps gives lookup by id and itemLists keeps insertion order for iteration. Both must
     * hold the same lines, which the constructor and the two delete methods keep in step.
     */
    private static Map<Integer, ShopCartItem> itemMaps = new HashMap<>();
    private static List<ShopCartItem> itemLists = new ArrayList<>();

    public static ShopCartItem getCartItem(int id) {
        return itemMaps.get(id);
    }

    /**
     * For an id already in the cart, returns the existing line and logs it instead of creating a
     * second one.
     */
    public static ShopCartItem newShopCartItem(SupplyItem item) {

        ShopCartItem cartItem = getCartItem(item.getId());
        if (cartItem != null) {
            Log.e("zhumg", "重复的添加 了商品 " + item.getId());
        } else {
            cartItem = new ShopCartItem(item);
        }

        return cartItem;

    }

    /**
     * Removes the line and takes its value and unit count out of the running totals. Once the cart
     * is empty, both totals are set to exactly 0. An unknown id only logs.
     */
    public static void delShopCartItem(SupplyItem item) {
        ShopCartItem cartItem = itemMaps.remove(item.getId());
        if (cartItem != null) {
            for (int i = 0; i < itemLists.size(); i++) {

                ShopCartItem sci = itemLists.get(i);
                if (sci.id == cartItem.id) {
                    itemLists.remove(i);
                    all_price = Arith.del(all_price, sci.getSelectedPrice());
                    all_count -= sci.count;
                    break;
                }
            }
            if (itemLists.size() < 1) {
                ShopCart.all_price = 0;
                ShopCart.all_count = 0;
            }
        } else {
            Log.e("zhumg", "购物车列表没有找到该商品 " + item.getId());
        }
    }

    /**
     * Used by del, which has already adjusted the totals, so this only unregisters the line.
     */
    private static void delShopCartItem_(SupplyItem item) {
        ShopCartItem cartItem = itemMaps.remove(item.getId());
        if (cartItem != null) {
            for (int i = 0; i < itemLists.size(); i++) {
                ShopCartItem sci = itemLists.get(i);
                if (sci.id == cartItem.id) {
                    itemLists.remove(i);
                    break;
                }
            }
            if (itemLists.size() < 1) {
                ShopCart.all_price = 0;
                ShopCart.all_count = 0;
            }
        } else {
            Log.e("zhumg", "购物车列表没有找到该商品 " + item.getId());
        }
    }

    /**
     * Resets every piece of static state, including the submission groups and the two extra
     * amounts.
     */
    public static void removeAll() {

        itemLists.clear();
        itemMaps.clear();
        all_count = 0;

        all_price = 0;
        if (models != null) {
            models.clear();

        }
        select_all_price = 0;
        supply_merchantMoney = 0;
    }

    public static void clearAllSelect() {
        for (int i = 0; i < itemLists.size(); i++) {
            itemLists.get(i).setSelected(false);
        }
    }

    public static void setAllSelect() {
        for (int i = 0; i < itemLists.size(); i++) {
            itemLists.get(i).setSelected(true);
        }
    }

    public static List<SupplyItem> getItems() {
        List<SupplyItem> items = new ArrayList<>();
        for (int i = 0; i < itemLists.size(); i++) {
            items.add(itemLists.get(i).srcItem);
        }
        return items;
    }

    /**
     * Returns a new list each call that holds the same ShopCartItem objects. Changes to an item
     * reach the cart, but adding to or removing from the returned list does not.
     */
    public static List<ShopCartItem> getCarItems() {
        List<ShopCartItem> items = new ArrayList<>();
        for (int i = 0; i < itemLists.size(); i++) {
            items.add(itemLists.get(i));
        }
        return items;
    }

    /**
     * Running unit total, kept by add, del, set and the delete methods rather than recomputed from
     * the lines.
     */
    private static int all_count;

    public static int getCartCount() {
        return all_count;
    }

    /**
     * Running price total, updated in place the same way as all_count.
     */
    private static double all_price;

    public static String getCartPrice() {
        return df.format(all_price);
    }

    public static String twoPrice(String p) {
        return df.format(Double.parseDouble(p));
    }

    /**
     * 获取选中的数量，比如3个商品
     * 每个两瓶，返回的结果是6
     */
    public static int getSelectCount() {
        int count = 0;
        for (int i = 0; i < itemLists.size(); i++) {
            ShopCartItem item = itemLists.get(i);
            if (item.isSelected()) {
                count += item.count;
            }
        }
        return count;
    }

    /**
     * 选中商品的价格
     */
    public static String getSelectPrice() {
        // Sums with plain addition rather than Arith, then formats to two decimals.
        double price = 0;
        for (int i = 0; i < itemLists.size(); i++) {
            ShopCartItem item = itemLists.get(i);
            if (item.isSelected()) {
                price += item.getSelectedPrice();

            }
        }

        return df.format(price);
    }

    public static List<ShopCartItem> getSelectItems() {
        List<ShopCartItem> items = new ArrayList<>();
        for (int i = 0; i < itemLists.size(); i++) {
            ShopCartItem item = itemLists.get(i);
            if (item.isSelected()) {
                items.add(item);
            }
        }
        return items;
    }


    public static String getSelectAllPrice() {

        return df.format(select_all_price);
    }

    public static String getMerchantMoney() {
        return df.format(supply_merchantMoney);
    }

    /**
     * One submission group: the cart lines assigned to one split bean, plus their total including
     * that bean's delivery fee.
     */
    public static class ShopCartSelectItem {

        public ShopCartSplitBean splitBean;
        public List<ShopCartItem> cartSelectItems;
        public double warehouse_all_price;

        /**
         * splitBean must be assigned before this call, because its delivery fee is parsed here.
         * warehouse_all_price is not reset, so each call adds this call's item values and fee on
         * top of the current value, and that running amount is then added to the shared
         * select_all_price.
         */
        public void setShopCartItems(List<ShopCartItem> cartItems) {

            if (cartSelectItems == null) {
                cartSelectItems = new ArrayList<>();
            }
            cartSelectItems.clear();
            cartSelectItems.addAll(cartItems);
            for (int i = 0; i < cartItems.size(); i++) {
                ShopCartItem cartItem = cartItems.get(i);
                double price = cartItem.getSelectedPrice();
                warehouse_all_price = Arith.add(warehouse_all_price, price);
            }
            warehouse_all_price = Arith.add(warehouse_all_price, Double.parseDouble(splitBean.getWarehouseDeliveryFee()));

            select_all_price = Arith.add(select_all_price, warehouse_all_price);
            Log.e("zhumg", "cartSelectItems=" + cartSelectItems.size());

        }

        public String getWarehouseAllPrice() {
            return df.format(warehouse_all_price);
        }

    }

    /**
     * Stays null until setSubmitItems runs. getCartSelectItems returns this list itself, so
     * callers may get null or the live list.
     */
    private static List<ShopCartSelectItem> models;

    public static void setSubmitItems(List<ShopCartSelectItem> items) {
        if (models == null) {
            models = new ArrayList<>();
        }
        models.clear();
        models.addAll(items);
    }

    public static void clearSubmitItems() {
        if (models != null) {
            models.clear();
        }
    }

    public static List<ShopCartSelectItem> getCartSelectItems() {
        return models;
    }
}
