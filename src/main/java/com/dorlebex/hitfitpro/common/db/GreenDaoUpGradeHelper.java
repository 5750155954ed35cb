package com.dorlebex.hitfitpro.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * The open helper of "dorlebex.db". A fresh database gets every table; on a schema upgrade the
 * tables that are missing are created and the existing ones, with their rows, are kept.
 */
public class GreenDaoUpGradeHelper extends DaoMaster.OpenHelper {

    public GreenDaoUpGradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Passing true issues CREATE TABLE IF NOT EXISTS for each table. Only absent tables are
        // created; an existing table keeps its current columns and rows.
        DaoMaster.createAllTables(db, true);
    }
}
