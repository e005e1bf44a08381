package com.drarilor.business.store.bean;

/**
 * A row of a list with several row kinds (day title or entry); adapters pick the layout by the type.
 */
public interface Model {
    int getUiType();
}
