// Stand-in for the phone's call-log and media-store content providers, which only a real phone has:
// one small SQLite-backed provider, registered for the authorities "call_log" and "media".
package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class PhoneProvider extends ContentProvider {

    private static final Map<String, String> COLUMNS = new HashMap<>();

    static {
        for (String column : new String[]{"_id", "number", "date", "duration", "_display_name", "_size", "_data"}) {
            COLUMNS.put(column, column);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The database has no name, so it lives in memory and empties with the provider, unlike
        // the phone's, which persist.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER)");
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT, duration INTEGER,"
                        + " _size INTEGER, _data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "audio";
    }

    /** Like the phone's providers, takes strict SQL grammar only: a page is asked for by the uri's limit and offset. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        builder.setProjectionMap(COLUMNS);
        builder.setStrictGrammar(true);
        String limit = uri.getQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY);
        String offset = uri.getQueryParameter(CallLog.Calls.OFFSET_PARAM_KEY);
        return builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder,
                limit == null ? null : (offset == null ? "" : offset + ",") + limit);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table(uri), null, values));
    }

    /** Opens the recording's file (its _data) for reading. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, "_id = " + ContentUris.parseId(uri), null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
