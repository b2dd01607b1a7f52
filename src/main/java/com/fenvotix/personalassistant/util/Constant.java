/*
 * Shared string keys and file locations; DATA is the argument key PlayAudioDialogFragment reads
 * its audio URI from. Both File fields are built under the external storage directory once, when
 * the interface is first initialized.
 */
package com.fenvotix.personalassistant.util;

import android.os.Environment;

import java.io.File;

public interface Constant {

     String fileName = "aaa.txt";
     String type = "type";
     File path = new File(Environment.getExternalStorageDirectory(), "/Aaaa/");
     String filePath = "filePath";
     String FILE_NAME = "FILE_NAME";
     String title = "title";
     String DATA = "DATA";
     String FORGOT_PIN = "FORGOT_PIN";
     String CHANGE_PWD = "CHANGE_PWD";
     String mode = "mode";
     File external_path=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/personal_assist/");

     String  model = "model";
     String  classic_view = "classic_view";
}
