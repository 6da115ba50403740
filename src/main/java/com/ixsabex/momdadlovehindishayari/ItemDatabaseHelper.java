/*
 * Creates a SQLite items table from a tab-separated asset the first time the database is opened,
 * and reads back one category at a time. onCreate runs once, when the helper creates the file, and
 * opens the asset through the context kept by the constructor.
 */
package com.ixsabex.momdadlovehindishayari;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's item database. It is created once from the tab-separated file assets/items.tsv, one
 * item a line: category id, id, image name, text.
 */
public class ItemDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "items.db";
    private static final String DATA_FILE = "items.tsv";

    private final Context context;

    public ItemDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE items (categoryid INTEGER, id INTEGER, imagename TEXT, text TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(DATA_FILE), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                // The limit of 4 keeps tabs inside the text, so "1\t2\tq\ta\tb" splits into 1, 2,
                // q and "a\tb". The values bind as strings, and the INTEGER affinity of the first
                // two columns stores 1 and 2 as numbers.
                db.execSQL("INSERT INTO items (categoryid, id, imagename, text) VALUES (?, ?, ?, ?)",
                        line.split("\t", 4));
            }
        } catch (IOException e) {
            // onCreate cannot throw the checked IOException, so it is wrapped. When onCreate ends
            // this way, the database is not marked as created.
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<ListItem> getItemsByCategory(int categoryId) {
        List<ListItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, text, imagename FROM items WHERE categoryid = ? ORDER BY id",
                new String[]{String.valueOf(categoryId)})) {
            while (cursor.moveToNext()) {
                // The column order follows the SELECT, not the table, so id, text and imagename
                // match the constructor's arguments. A category with no rows gives an empty list.
                items.add(new ListItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return items;
    }
}
