/*
 * Stores favourite skins in one SQLite table behind a single process-wide helper. Each row holds
 * one Images entry keyed by its preview URL, so saving a preview that is already there replaces
 * its skin URL rather than adding a second row. Reads build new Images objects from the rows, and
 * deletes go by preview.
 */
package com.tornera.tom.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tornera.tom.models.Images;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "skins.db", null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, not the caller's activity, because the helper
            // outlives any one screen.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorites (preview TEXT PRIMARY KEY, skin TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Images> getAllSkins() {
        ArrayList<Images> skins = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT preview, skin FROM favorites", null)) {
            while (cursor.moveToNext()) {
                skins.add(new Images(cursor.getString(0), cursor.getString(1)));
            }
        }
        return skins;
    }

    /**
     * True only if a row with that preview existed and was removed.
     */
    public boolean deleteTitle(String preview) {
        return getWritableDatabase().delete("favorites", "preview = ?", new String[]{preview}) > 0;
    }

    public void addOrUpdateSkin(Images skin) {
        ContentValues values = new ContentValues();
        values.put("preview", skin.getPreview());
        values.put("skin", skin.getSkin());
        getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
