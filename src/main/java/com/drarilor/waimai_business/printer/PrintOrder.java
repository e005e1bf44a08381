/*
 * Carries one print job: an order id and push type that can only be set, a print count kept as
 * text, and the receipt data to print.
 */
package com.drarilor.waimai_business.printer;

import java.io.Serializable;

public class PrintOrder implements Serializable {
    private String orderId;
    private String pushType;
    /**
     * Kept as a String, as sent; any caller that needs a number must parse it.
     */
    private String printCount;
    private PrintData printData;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getPrintCount() {
        return printCount;
    }

    public void setPrintCount(String printCount) {
        this.printCount = printCount;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public void setPrintData(PrintData printData) {
        this.printData = printData;
    }
}
