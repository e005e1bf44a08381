package com.drarilor.business.supply.bean;

import com.drarilor.business.supplierlist.ItemDetailModle2;

/**
 * A goods line of a purchase order; same JSON fields as the supplier's ItemDetailModle2.
 */
public class OrderDetail extends ItemDetailModle2 {
}
