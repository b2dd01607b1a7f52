/*
 * Builds the auto-backup notice as an AlertDialog returned from onCreateDialog, so the
 * DialogFragment takes care of showing and restoring it. Of the two buttons, only the positive one
 * writes to AppData, and it does so before dismissing. The negative one dismisses without writing,
 * so the flag keeps whatever value it had.
 */
package com.fenvotix.personalassistant.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.database.AppData;

/**
 * Explains auto backup before it can be switched on in SettingActivity. OK records that the user
 * has read it (AUTO_BACKUP_REVIEW); Cancel only closes.
 */
public class CustomAlertDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity is read once, when the dialog is built, and the OK listener reuses it as the
        // context for AppData.save.
        final Context mContext = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Auto Backup");
        builder.setMessage("Auto backup copies your encrypted data to the personal_assist folder of your device "
                + "storage every time you close the home screen. It can be restored from Settings.");
        builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppData.save(mContext, AppData.AUTO_BACKUP_REVIEW, true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
