/*
 * Creates and migrates the app's local SQLite database, whose table statements InjectUtils
 * generates from entity classes. A fresh install runs onCreate, which creates all five tables. An
 * existing database below version 4 runs onUpgrade, which adds only the tables its old version
 * lacks.
 */
package com.evlerex.jslauncher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evlerex.jslauncher.db.inject.InjectUtils;
import com.evlerex.jslauncher.entity.InfoDBBean;
import com.evlerex.jslauncher.entity.InfoHistory;
import com.evlerex.jslauncher.entity.OfflineMessage;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "jzj_vehicle.db";
    private static final int VERSION = 4;

    /**
     * Package-private, so only classes in this package can open the database through it.
     */
    DBOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(InjectUtils.createTable(InfoHistory.class));
        db.execSQL(InjectUtils.createTable(OfflineMessage.class));
        db.execSQL(InjectUtils.createTable(InfoDBBean.CarInfo.class));
        db.execSQL(InjectUtils.createTable(InfoDBBean.CoachInfo.class));
        db.execSQL(InjectUtils.createTable(InfoDBBean.StudentInfo.class));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from 1 to 4 recreates the history table, adds OfflineMessage, then adds the
        // three info tables. From 3, only the last block runs.
        if (oldVersion == 1) {
            db.execSQL(InjectUtils.dropTable(InfoHistory.class));
            db.execSQL(InjectUtils.createTable(InfoHistory.class));
            db.execSQL(InjectUtils.createTable(OfflineMessage.class));
        }
        // Version 2 had no OfflineMessage table, whichever version the upgrade ends at.
        if (oldVersion == 2) {
            db.execSQL(InjectUtils.createTable(OfflineMessage.class));
        }
        if (newVersion == 4) {
            db.execSQL(InjectUtils.createTable(InfoDBBean.CarInfo.class));
            db.execSQL(InjectUtils.createTable(InfoDBBean.CoachInfo.class));
            db.execSQL(InjectUtils.createTable(InfoDBBean.StudentInfo.class));
        }
    }
}
