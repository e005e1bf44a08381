/*
 * Read-only, Serializable holder of five String fields for a card record; the class assigns none
 * of them, so each getter returns null unless reflection or deserialization filled it.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class Bank implements Serializable {
    private String cardId;
    private String card_no;
    private String name;
    private String username;
    private String image;

    public String getCardId() {
        return cardId;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }
}
