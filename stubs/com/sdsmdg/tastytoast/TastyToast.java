// Small stand-in for TastyToast (com.sdsmdg.tastytoast) (not served by the registries),
// written from this app's callers (SettingActivity, WarrantyManager, FileAdapter).
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

/** Shows a plain android.widget.Toast; the type, which styles the real library's toast, is not shown. */
public final class TastyToast {

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;
    public static final int DEFAULT = 5;
    public static final int CONFUSING = 6;

    private TastyToast() {
    }

    /** Creates and shows the toast; LENGTH_LONG shows it long, any other length short. */
    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
