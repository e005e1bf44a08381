// Stand-in for the Sunmi inner-printer AIDL (woyou.aidlservice.jiuiv5, a device service not served by any registry).
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The receipt printer's commands. */
public interface IWoyouService extends IInterface {
    String getPrinterModal() throws RemoteException;

    /** Feeds n lines. */
    void lineWrap(int n, ICallback callback) throws RemoteException;

    /** 0 left, 1 centre, 2 right. */
    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontSize, ICallback callback)
            throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind a binder handed to onServiceConnected. Only a service living in this
         * process (as the stand-in printer does) can be used; any other binder gives null.
         */
        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
