/*
 * Handles the "printer" broadcast by creating a new Test and passing it to set, which initialises
 * its services and then calls dianbaPaper.
 */
package com.brasavo.waimai_business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarilor.waimai_business.printer.Test;

/**
 * <font color='red'>打印小票Receiver</font>
 */

public class PrinterPaperReceiver extends BroadcastReceiver implements PaperSetter {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (intent.getAction().equals("printer")){
            Test t = new Test();
            set(t);
        }
    }

    @Override
    public void set(Test t) {
        // initServices runs before dianbaPaper on the same fresh instance.
        t.initServices();
        t.dianbaPaper();
    }
}
