/*
 * Keeps all records in one private internal file as a single JSON object whose keys are category
 * names and whose values are arrays of record objects, with the whole text encrypted by
 * TripleDESTest. Every change reads and decrypts the whole file through readFromPackage, edits the
 * parsed object, then re-encrypts and rewrites it through writeToPackage, so each edit costs a
 * full read and a full write. createBackup and restoreFromExternal copy the encrypted file byte
 * for byte to and from a file named after the package under Constant.external_path, so the backup
 * stays encrypted. The class caches no data, and the context is used only to locate files.
 */
package com.fenvotix.personalassistant.database;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.Constant;
import com.fenvotix.personalassistant.util.JsonHelper;
import com.fenvotix.personalassistant.util.TripleDESTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database {
    Context context;

    public Database( Context context) {
        this.context = context;
    }

    /**
     * Returns true only when the internal file existed and was copied in full. If the internal
     * file is missing, the backup is left untouched and the method returns false, and any I/O
     * error is printed and also yields false.
     */
    public boolean createBackup() {
        boolean result = false;
        try {
            File inputFile = context.getFileStreamPath("aaa.txt");
            if (inputFile.exists()) {
                try {
                    if (!Constant.external_path.exists())
                        Constant.external_path.mkdirs();

                    // The backup is named after the package, so restoreFromExternal can find it
                    // again without any stored path.
                    File outFile = new File(Constant.external_path, context.getPackageName());
                    if (!outFile.exists())
                        outFile.createNewFile();

                    InputStream in = new FileInputStream(inputFile);
                    OutputStream out = new FileOutputStream(outFile);

                    int length;
                    byte[] buffer = new byte[512];
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    in.close();
                    out.close();

                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works as the reverse of createBackup: it overwrites the internal file with the external
     * backup and returns false when no backup exists or the copy fails. Nothing is decrypted here,
     * so content that cannot be decrypted only shows up later, when readFromPackage returns null.
     */
    public boolean restoreFromExternal() {
        boolean result = false;
        try {
            File inputFile = new File(Constant.external_path, context.getPackageName());
            if (inputFile.exists()) {
                try {
                    File outFile = context.getFileStreamPath("aaa.txt");

                    InputStream in = new FileInputStream(inputFile);
                    OutputStream out = new FileOutputStream(outFile);

                    int length;
                    byte[] buffer = new byte[512];
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    in.close();
                    out.close();

                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** The stored JSON text, "" when nothing is stored, or null when the file cannot be read or decrypted. */
    public String readFromPackage() {
        String ret = "";
        try {
            File inputFile = context.getFileStreamPath("aaa.txt");
            if (!inputFile.exists()) {
                // Creating the file on first use keeps openFileInput from throwing
                // FileNotFoundException before anything has been saved.
                inputFile.createNewFile();
            }

            InputStream inputStream = context.openFileInput(inputFile.getName());

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line breaks, so the lines are joined with nothing between them
                // before decryption.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                bufferedReader.close();

                // the stored file holds the encrypted JSON text
                ret = TripleDESTest.decrypt(stringBuilder.toString());

            }

        } catch (IOException e) {
            e.printStackTrace();
            ret = null;
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    /**
     * Encrypts the whole JSON text and replaces the file's contents with it, because MODE_PRIVATE
     * without append truncates the file. Returns false when encryption or writing fails, and on an
     * encryption failure the old file is left as it was.
     */
    public boolean writeToPackage(String data) {
        boolean result =false;
        try {
            data = TripleDESTest.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        try {
            FileOutputStream outputStream = context.openFileOutput("aaa.txt", Context.MODE_PRIVATE);
            outputStream.write(data.getBytes());
            outputStream.close();
            result=true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends object to the end of the array for type, creating the array when the category is
     * new, and then rewrites the whole store. Duplicates are not checked, so adding the same
     * record twice stores it twice, and the result of writeToPackage is not checked.
     */
    public void addData(CategoryType type, JSONObject object) {
        String data = readFromPackage();
        // A store that cannot be read is kept as it is rather than written over.
        if (data == null) return;
        JSONObject mainObject = null;
        if (data.isEmpty()) {
            mainObject = new JSONObject();

        }else {
            try {
                mainObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray categoryArray = null;
        if(mainObject.has(type.toString())){
            try {
                categoryArray = mainObject.getJSONArray(type.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {

            categoryArray = new JSONArray();
        }
        categoryArray.put(object);
        try {
            mainObject.put(type.toString(),categoryArray) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeToPackage(mainObject.toString());
    }

    public void addEditedData(CategoryType type, JSONObject object) {
    }

    /**
     * Replaces the whole array for type with the given one, where addData instead appends a single
     * record. Every other category in the store is kept.
     */
    public void addJSonArray(CategoryType type,JSONArray object){
        String data = readFromPackage();
        if (data == null) return;
        JSONObject mainObject = null;
        if (data.isEmpty()) {
            mainObject = new JSONObject();

        }else {
            try {
                mainObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            mainObject.put(type.toString(),object) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }


        writeToPackage(mainObject.toString());
    }

    /**
     * Removes only the first record in the category whose "id" string equals selectedId, writes
     * the store back and returns true. It returns false when the store is empty or unreadable, the
     * category is absent or no record matches. It also returns false when a record checked before
     * the match has no "id", since getString then throws JSONException.
     */
    public boolean delete(CategoryType type,String selectedId) {
        String data = readFromPackage();
        JSONObject mainObject = null;
        if (data != null && !data.isEmpty()) {
            try {
                mainObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray categoryArray = null;
            if(mainObject.has(type.toString())){
                try {
                   categoryArray = mainObject.getJSONArray(type.toString());
                    for (int i=0; i<categoryArray.length();i++){
                        JSONObject object = categoryArray.getJSONObject(i);
                        if(object.getString("id").equals(selectedId)){
                            // JSONArray.remove is only available from API 19
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                                categoryArray.remove(i);
                            }else {
                                categoryArray = JsonHelper.remove(i,categoryArray);
                            }
                            // The array is put back under its key because in the pre-19 branch the
                            // updated array is the one returned by JsonHelper.remove.
                            mainObject.put(type.toString(), categoryArray);
                            writeToPackage(mainObject.toString());
                            // Returning right after the removal ends the loop, so indices shifted
                            // by the removal are never visited.
                            return true;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns the stored array for type, or a new empty array when the store is empty, unreadable
     * or has no such category, and that empty array is not saved. The array comes from this read's
     * parse, so changing it does not change the file until it is passed to addJSonArray.
     */
    public JSONArray  getCategoryList(CategoryType type) {
        String data = readFromPackage();
        JSONObject mainObject = null;
        if (data == null || data.isEmpty()) {
            mainObject = new JSONObject();

        }else {
            try {
                mainObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray categoryArray = null;
        if(mainObject.has(type.toString())){
            try {
                categoryArray = mainObject.getJSONArray(type.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {

            categoryArray = new JSONArray();
        }
        return categoryArray;
    }
}
