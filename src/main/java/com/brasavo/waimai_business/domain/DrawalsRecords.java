/*
 * Serializable read-only record of one withdrawal: bank name, card number, money, image, state and
 * three timestamps, all as String with getters only.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class DrawalsRecords implements Serializable {
    private String bank_name;
    private String card_no;
    private String money;
    private String image;
    private String state;
    private String submit_time;
    /**
     * Submit, complete and cancel times are separate fields that the class does not tie to state,
     * so a reader checks each for null itself.
     */
    private String complete_time;
    private String cancel_time;

    public String getBank_name() {
        return bank_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getMoney() {
        return money;
    }

    public String getImage() {
        return image;
    }

    public String getState() {
        return state;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public String getCancel_time() {
        return cancel_time;
    }
}
