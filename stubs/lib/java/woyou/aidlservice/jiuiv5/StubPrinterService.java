// Stand-in for the Sunmi inner-printer AIDL (woyou.aidlservice.jiuiv5, a device service not served by any registry).
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * A printer that prints into a text file: the file named by the system property
 * stub.printer.file (default java.io.tmpdir/printer.txt). Text is appended as it is printed,
 * lineWrap(n) appends n line ends, a bitmap is a line "[bitmap WxH]"; alignment and fonts are not
 * kept. Every command answers onRunResult(true), or onRaiseException when the file cannot be
 * written. The host hands this binder to bindService (e.g. through Robolectric's
 * ShadowApplication).
 */
public class StubPrinterService extends IWoyouService.Stub {
    private boolean atLineStart = true;

    public StubPrinterService() {
    }

    /** The file prints go to. */
    public static File printFile() {
        return new File(System.getProperty("stub.printer.file",
                System.getProperty("java.io.tmpdir") + "/printer.txt"));
    }

    @Override
    public String getPrinterModal() {
        return "StubPrinter";
    }

    @Override
    public void lineWrap(int n, ICallback callback) throws RemoteException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append('\n');
        }
        print(sb.toString(), false, callback);
    }

    @Override
    public void setAlignment(int alignment, ICallback callback) throws RemoteException {
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    @Override
    public void printTextWithFont(String text, String typeface, float fontSize, ICallback callback)
            throws RemoteException {
        print(text == null ? "" : text, false, callback);
    }

    @Override
    public void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
        String line = bitmap == null ? "[bitmap]" : "[bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]";
        print(line + "\n", true, callback);
    }

    /** Appends text; ownLine starts it on a new line if the last one is not finished. */
    private synchronized void print(String text, boolean ownLine, ICallback callback) throws RemoteException {
        if (ownLine && !atLineStart) {
            text = "\n" + text;
        }
        try {
            File file = printFile();
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                out.write(text);
            } finally {
                out.close();
            }
            if (text.length() > 0) {
                atLineStart = text.charAt(text.length() - 1) == '\n';
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onRaiseException(-1, "cannot print: " + e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onRunResult(true);
        }
    }
}
