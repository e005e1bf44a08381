package com.drarilor.business.base;

/**
 * A row of a list with several row kinds; the adapter picks the row layout by the type.
 */
public interface ItemTypeModel {
    int getItemType();
}
