package com.fenvotix.personalassistant.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.controller.DialogCallback;
import com.fenvotix.personalassistant.database.AppData;
import com.fenvotix.personalassistant.model.BankDetailModel;
import com.fenvotix.personalassistant.model.BusinessCardModel;
import com.fenvotix.personalassistant.model.CardModel;
import com.fenvotix.personalassistant.model.DocumentModel;
import com.fenvotix.personalassistant.model.WarrantyModel;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.Constant;
import com.fenvotix.personalassistant.util.LanguageHelper;
import com.fenvotix.personalassistant.util.Mode;
import com.fenvotix.personalassistant.util.PlayAudioDialogFragment;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Base of every screen: the language chosen in ChangeLanguageActivity, category colours, dialogs,
 * files and the one routing that opens a stored entry.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Every screen is built with the language saved by LanguageHelper.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.onAttach(newBase));
    }

    /**
     * Colours the toolbar, the status bar and, when not null, the given view in the category's
     * colour (its _classic shade under the classic theme).
     */
    public void setToolbar(CategoryType type, Toolbar toolbar, View view) {
        boolean isClassic = AppData.getBoolean(this, AppData.is_classic_theme);
        int colorRes;
        switch (type) {
            case Document:
                colorRes = isClassic ? R.color.document_dark_classic : R.color.document_dark;
                break;
            case Cards:
                colorRes = isClassic ? R.color.cards_dark_classic : R.color.cards_dark;
                break;
            case PasswordManager:
                colorRes = isClassic ? R.color.password_dark_classic : R.color.password_dark;
                break;
            case BankDetails:
                colorRes = isClassic ? R.color.bank_dark_classic : R.color.bank_dark;
                break;
            case SecretNotes:
                colorRes = isClassic ? R.color.notes_dark_classic : R.color.notes_dark;
                break;
            case BusinessCard:
                colorRes = isClassic ? R.color.business_card_dark_classic : R.color.business_card_dark;
                break;
            case FileManager:
                colorRes = isClassic ? R.color.file_dark_classic : R.color.file_dark;
                break;
            case RecordingManager:
                colorRes = isClassic ? R.color.recording_dark_classic : R.color.recording_dark;
                break;
            case InsuraceManager:
                colorRes = isClassic ? R.color.insurance_dark_classic : R.color.insurance_dark;
                break;
            case WarrantyManager:
                colorRes = isClassic ? R.color.warranty_dark_classic : R.color.warranty_dark;
                break;
            default:
                colorRes = isClassic ? R.color.setting_dark_classic : R.color.setting_dark;
                break;
        }
        toolbar.setBackgroundColor(_getColor(colorRes));
        setTaskBarColored(this, colorRes);
        if (view != null) {
            view.setBackgroundColor(_getColor(colorRes));
        }
    }

    public int _getColor(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showSnackBar(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        toast("Copied to clipboard");
    }

    /**
     * Success dialog with the message. Only its OK button closes it, then callback.onDismiss runs.
     */
    public void showDefaultDialog(String message, final DialogCallback callback) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getString(R.string.good_job))
                .setContentText(message)
                .setConfirmText(getString(R.string.ok_button))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        callback.onDismiss();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Plain dialog with the text and an OK button that calls callback.onDismiss.
     */
    public void showDefaultNativeDialog(String text, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onDismiss();
            }
        });
        builder.show();
    }

    /**
     * Copies the file into getFilesDir() under a new unique name with the same extension, even
     * when it already lies there.
     *
     * @return the new file's name (relative to getFilesDir()), or null when the copy failed
     */
    public String writeFileToInternalStorage(String path) {
        File source = new File(path);
        String sourceName = source.getName();
        String extension = "";
        int dot = sourceName.lastIndexOf('.');
        if (dot != -1) {
            extension = sourceName.substring(dot);
        }
        String fileName;
        File destination;
        do {
            fileName = UUID.randomUUID().toString() + extension;
            destination = new File(getFilesDir(), fileName);
        } while (destination.exists());

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(destination);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return fileName;
        } catch (IOException e) {
            e.printStackTrace();
            destination.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setTaskBarColored(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * Counts one more opening in APP_OPEN_COUNT.
     *
     * @return true on every fifth opening
     */
    public boolean increaseRating(Context context) {
        int count = AppData.getInt(context, AppData.APP_OPEN_COUNT) + 1;
        AppData.save(context, AppData.APP_OPEN_COUNT, count);
        return count % 5 == 0;
    }

    public void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate App");
        builder.setMessage("Enjoying " + getString(R.string.app_name) + "? Please take a moment to rate it.");
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayStore(getPackageName());
            }
        });
        builder.setNegativeButton(getString(R.string.no), null);
        builder.show();
    }

    /**
     * Opens the app's store page in the store app, or in the browser when no store app is there.
     */
    public void openPlayStore(String packageId) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
        }
    }

    /**
     * Shows what is new once, while APP_UPDATE_01 is not yet set.
     */
    public void showUpdateDialog() {
        if (AppData.getBoolean(this, AppData.APP_UPDATE_01)) {
            return;
        }
        AppData.save(this, AppData.APP_UPDATE_01, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("What's New");
        builder.setMessage("- Search across all your entries\n"
                + "- Warranty and bill reminders in your calendar\n"
                + "- Quick audio recordings\n"
                + "- Auto backup\n"
                + "- Classic theme and app language in Settings");
        builder.setPositiveButton(getString(R.string.ok_button), null);
        builder.show();
    }

    /**
     * A short notice shown once, while BIRTHDAY_REMINDER is not yet set.
     */
    public void birthdayReminder() {
        if (AppData.getBoolean(this, AppData.BIRTHDAY_REMINDER)) {
            return;
        }
        AppData.save(this, AppData.BIRTHDAY_REMINDER, true);
        Toast.makeText(this, "Tip: never miss a birthday or a due date, add a calendar reminder from Warranty/Bill.",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the file in an app that can view its type, through this app's FileProvider.
     */
    public void openFile(String path) throws IOException {
        File file = new File(path).getCanonicalFile();
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        String name = file.getName();
        String mimeType = null;
        int dot = name.lastIndexOf('.');
        if (dot != -1) {
            String extension = name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast("No app found to open this file.");
        }
    }

    /**
     * Opens a stored entry of the given category in its screen, with the extras "mode", "model"
     * (the entry as its model, stored file names made absolute against getFilesDir()) and "type".
     * A recording plays in PlayAudioDialogFragment instead. Other categories open nothing.
     */
    public void openEntry(JSONObject entry, CategoryType type, Mode mode) {
        Gson gson = new Gson();
        Intent intent;
        Serializable model;
        switch (type) {
            case BankDetails:
                model = gson.fromJson(entry.toString(), BankDetailModel.class);
                intent = new Intent(this, BankDetailActivity.class);
                break;
            case Cards:
                model = gson.fromJson(entry.toString(), CardModel.class);
                intent = new Intent(this, CardActivity.class);
                break;
            case Document:
            case FileManager:
                DocumentModel documentModel = gson.fromJson(entry.toString(), DocumentModel.class);
                if (documentModel.getFilePath() != null) {
                    ArrayList<String> paths = new ArrayList<>();
                    for (String name : documentModel.getFilePath()) {
                        paths.add(toInternalPath(name));
                    }
                    documentModel.setFilePath(paths);
                }
                model = documentModel;
                intent = new Intent(this, type == CategoryType.Document ? DocumentActivity.class
                        : FileManagerActivity.class);
                break;
            case BusinessCard:
                BusinessCardModel cardModel = gson.fromJson(entry.toString(), BusinessCardModel.class);
                cardModel.setFrontPath(toInternalPath(cardModel.getFrontPath()));
                cardModel.setRearPath(toInternalPath(cardModel.getRearPath()));
                model = cardModel;
                intent = new Intent(this, BusinessCardActivity.class);
                break;
            case WarrantyManager:
                model = gson.fromJson(entry.toString(), WarrantyModel.class);
                intent = new Intent(this, WarrantyManager.class);
                break;
            case RecordingManager:
                PlayAudioDialogFragment fragment = new PlayAudioDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString(Constant.DATA, entry.optString("path"));
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), "");
                return;
            default:
                return;
        }
        intent.putExtra(Constant.mode, mode);
        intent.putExtra(Constant.model, model);
        intent.putExtra(Constant.type, type);
        startActivity(intent);
    }

    /**
     * A stored file name as a path in getFilesDir(). Null, empty and already absolute values are
     * returned unchanged.
     */
    private String toInternalPath(String name) {
        if (name == null || name.isEmpty() || new File(name).isAbsolute()) {
            return name;
        }
        return new File(getFilesDir(), name).getAbsolutePath();
    }
}
