package com.drarilor.business.supplierlist;

import java.io.Serializable;

/**
 * A row of the supplier's sale-order lists: the order detail fields plus the list's own id and
 * remark.
 */
public class OrderModle2 extends DetailModle implements Serializable {
    private long id;
    private String remark;

    public long getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }
}
