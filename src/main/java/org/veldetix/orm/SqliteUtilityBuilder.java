/*
 * Opens a writable database with the chosen name and version through an open helper whose create
 * and upgrade hooks do nothing. It then wraps the database in a SqliteUtility, which registers
 * itself for getInstance. Tables are created later, on first use, so a version change runs no
 * migration.
 */
package org.veldetix.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开数据库并登记SqliteUtility
 */
public class SqliteUtilityBuilder {

    private String dbName;
    private int version = 1;

    public SqliteUtilityBuilder configDBName(String dbName) {
        this.dbName = dbName;
        return this;
    }

    public SqliteUtilityBuilder configVersion(int version) {
        this.version = version;
        return this;
    }

    public SqliteUtility build(Context context) {
        Context app = context.getApplicationContext();
        SQLiteDatabase db = new SQLiteOpenHelper(app, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 表在第一次使用时创建
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return new SqliteUtility(dbName, db, app);
    }
}
