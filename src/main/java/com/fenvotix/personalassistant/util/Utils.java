package com.fenvotix.personalassistant.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;

import com.fenvotix.personalassistant.R;

public class Utils {

    /**
     * Number of columns about 100dp wide that fit across the screen, at least 1.
     */
    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (dpWidth / 100);
        return Math.max(noOfColumns, 1);
    }

    /**
     * Asks the question with Yes and No buttons. The context must be an activity with an
     * AppCompat theme.
     */
    public static void showConfirmDialog(Context context, String message, final ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.yesClicked();
            }
        });
        builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.noClicked();
            }
        });
        builder.show();
    }
}
