package com.fenvotix.personalassistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvotix.personalassistant.database.Database;

/**
 * Copies the stored data to the external backup file (Database.createBackup) on a worker thread,
 * then stops. Started by ClassicHomeActivity when auto backup is on.
 */
public class BackupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new Database(BackupService.this).createBackup();
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
