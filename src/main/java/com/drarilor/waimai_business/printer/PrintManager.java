/*
 * Runs one background worker that hands queued print jobs, one at a time, to a bound printer
 * service. init binds the service. On connect, the service handle is stored and a thread is
 * started on the shared instance's run loop, which blocks on the queue and passes each task the
 * handle and a callback. A disconnect or close clears the running flag and interrupts that thread.
 * The queue itself is never cleared, so pending tasks wait for the next connection. The two static
 * helpers format names and test amounts for the task classes.
 */
package com.drarilor.waimai_business.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.brasavo.waimai_business.utils.Contonts;

import java.util.concurrent.LinkedBlockingQueue;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class PrintManager implements Runnable {
    private PrintManager() {
    }

    private IWoyouService prienterService;
    private LinkedBlockingQueue<PrintTask> waitTasks = new LinkedBlockingQueue<>();
    private Thread thread = null;
    private boolean runing;
    private Context context;

    /**
     * Stores the application context, which close later needs in order to unbind. A failure here
     * is only logged, so no worker starts until a later init binds successfully.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        Log.e("printer_log", "init()");
        try {
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            this.context.startService(intent);
            this.context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("printer_log", "无法初始化打印服务!");
        }
    }

    public void addPrintTask(PrintTask task) {
        // When the global print switch is off, the task is dropped rather than kept for later.
        if (Contonts.isPrint) {
            waitTasks.offer(task);
        }

    }

    @Override
    public void run() {
        while (runing) {
            PrintTask task;
            try {
                // Blocks until a task arrives; the interrupt sent by close or by a disconnect
                // lands here and ends the loop.
                task = waitTasks.take();
            } catch (Exception e) {
                return;
            }

            if (task != null) {
                task.onPrint(prienterService, callback);
            }
        }
    }

    public void close() {
        runing = false;
        if (thread != null) {
            thread.interrupt();
        }
        if (context != null) {
            try {
                context.unbindService(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling the context makes a repeated close skip unbindService.
            context = null;
        }

    }

    public static final PrintManager me = new PrintManager();


    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            prienterService = null;
            runing = false;
            if (thread != null) {
                thread.interrupt();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            prienterService = IWoyouService.Stub.asInterface(service);
            // A reconnect after a disconnect finds runing false and starts a fresh thread; a
            // connect while a thread is already running keeps that thread.
            if (!runing) {
                runing = true;
                thread = new Thread(PrintManager.me);
                thread.start();
                Log.e("printer_log", "thread start");

            }
        }
    };

    /**
     * Every result the service reports is discarded, so print failures are never passed back to
     * the tasks.
     */
    private ICallback callback = new ICallback.Stub() {

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {
        }

        @Override
        public void onReturnString(String result) throws RemoteException {
        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
        }

    };

    /**
     * Fits a name to a fixed column. A name of up to seven characters gets two spaces for each
     * missing character, so "Tea" gets four pairs, eight spaces; a longer name keeps its first
     * seven. A null name throws inside the try and yields fourteen tabs instead.
     */
    public static String cutStr(String s) {
        try {
            if (s.length() <= 7) {
                int n = s.length();
                for (int i = n; i < 7; i++) {
                    s += "  ";
                }
                return s;
            } else {
                String substring = (String) s.subSequence(0, 7);
                return substring;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return "\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
            } catch (Exception ee) {
                return "\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
            }
        }
    }

    /**
     * Parses the text as a double, so "0" and "0.00" both count as zero; non-numeric text throws
     * NumberFormatException to the caller.
     */
    public static boolean valueIsZero(String value) {
        Double d = Double.valueOf(value);
        if (d == 0) {
            return true;
        } else {
            return false;
        }
    }
}
