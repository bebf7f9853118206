/* Stand-in for the B4A KeyValueStore library: string values by key, in an SQLite table of the named file. */
package b4a.example3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.BA;

import java.io.File;

public class keyvaluestore {
    private SQLiteDatabase db;

    public String _initialize(BA ba, String dir, String fileName) {
        db = SQLiteDatabase.openOrCreateDatabase(new File(dir, fileName), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS main (key TEXT PRIMARY KEY, value TEXT)");
        return "";
    }

    public String _put(String key, Object value) {
        // This stub stores text only, unlike KeyValueStore, which serializes objects, so Get
        // returns strings here.
        db.execSQL("INSERT OR REPLACE INTO main VALUES (?, ?)", new Object[] {key, BA.ObjectToString(value)});
        return "";
    }

    /** The value, or null where the key was never put. */
    public Object _get(String key) {
        try (Cursor c = db.rawQuery("SELECT value FROM main WHERE key = ?", new String[] {key})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
