/*
 * Holds the fields of one receipt and its list of menu rows; JPsWaimaiPrintTask fills it with Gson
 * from a JSON string and then reads it through the getters while printing.
 */
package com.drarilor.waimai_business.printer;

import java.util.List;

public class PrintData {
    /**
     * The field names keep their underscores because Gson matches JSON keys to field names, and no
     * renaming annotation is used here. Renaming a field stops Gson from filling it, and its
     * getter then returns null.
     */
    private String order_num;
    private String merchant_address;
    private String merchant_name;
    /**
     * Kept as text and printed exactly as received, with no date parsing or formatting.
     */
    private String create_time;
    private String merchant_user;
    private String pay_id;
    private String merchant_mobile;
    private String seat_name;
    /**
     * One entry per item row, printed in list order using each entry's name, count and price.
     */
    private List<PrintMenuList> menus;
    public String getOrder_num() {
        return order_num;
    }
    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }
    public String getMerchant_address() {
        return merchant_address;
    }
    public void setMerchant_address(String merchant_address) {
        this.merchant_address = merchant_address;
    }
    public String getMerchant_name() {
        return merchant_name;
    }
    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public String getMerchant_user() {
        return merchant_user;
    }
    public void setMerchant_user(String merchant_user) {
        this.merchant_user = merchant_user;
    }
    public String getPay_id() {
        return pay_id;
    }
    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }
    public String getMerchant_mobile() {
        return merchant_mobile;
    }
    public void setMerchant_mobile(String merchant_mobile) {
        this.merchant_mobile = merchant_mobile;
    }
    public String getSeat_name() {
        return seat_name;
    }
    public void setSeat_name(String seat_name) {
        this.seat_name = seat_name;
    }
    public List<PrintMenuList> getMenus() {
        return menus;
    }
    public void setMenus(List<PrintMenuList> menus) {
        this.menus = menus;
    }
}
