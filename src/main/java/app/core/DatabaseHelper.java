package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The local SQLite store of the log-in ids remembered on this device (newest last). */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE = "plannet.db";
    private static final String TABLE = "saved_login";

    public DatabaseHelper(Context context) {
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** Creates the tables (SplashActivity does it once on a fresh install): opening the store runs onCreate. */
    public void createTables() {
        getWritableDatabase();
    }

    /** The log-in id saved last, or "" when none is saved. */
    public String getSavedUserId() {
        List<String> logins = loadSavedLogins();
        return logins.isEmpty() ? "" : logins.get(logins.size() - 1);
    }

    /** All saved log-in ids, oldest first. */
    public List<String> loadSavedLogins() {
        List<String> logins = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"user_id"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                logins.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return logins;
    }
}
