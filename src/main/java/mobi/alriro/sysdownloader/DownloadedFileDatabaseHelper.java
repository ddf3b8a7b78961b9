/*
 * Records finished downloads in a SQLite table keyed by file name with its size, through one
 * shared instance built from the application context. Every read and write takes the same lock and
 * opens and closes the database inside it. isFileAlreadyDownloaded answers true only when both
 * name and size match a row, so a file recorded at another size counts as not downloaded.
 */
package mobi.alriro.sysdownloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadedFileDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "downloaded_files.db";
    private static final int DATABASE_VERSION = 2;
    private static final String TABLE_NAME = "downloaded_files";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_FILE_SIZE = "file_size";
    private final Object lock = new Object();

    private DownloadedFileDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static volatile DownloadedFileDatabaseHelper databaseHelper;

    public static DownloadedFileDatabaseHelper getDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            synchronized (DownloadedFileDatabaseHelper.class) {
                if (databaseHelper == null) {
                    // Only the first caller's context is used; later contexts are ignored.
                    databaseHelper = new DownloadedFileDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return databaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_FILE_NAME + " TEXT PRIMARY KEY,"
                + COLUMN_FILE_SIZE + " INTEGER)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving up from version 1 drops the table, so every earlier record is lost.
        if (oldVersion < 2) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

    public void addDownloadedFile(String fileName, long fileSize) {
        synchronized (lock) {
            try (SQLiteDatabase db = this.getWritableDatabase()) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_FILE_NAME, fileName);
                values.put(COLUMN_FILE_SIZE, fileSize);
                // file_name is the primary key. Inserting an existing name replaces the row, so
                // the latest recorded size is kept.
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    public boolean isFileAlreadyDownloaded(String fileName, long fileSize) {
        synchronized (lock) {
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                try (Cursor cursor = db.query(
                        TABLE_NAME,
                        new String[]{COLUMN_FILE_NAME},
                        COLUMN_FILE_NAME + "=? AND " + COLUMN_FILE_SIZE + "=?",
                        new String[]{fileName, String.valueOf(fileSize)},
                        null, null, null)) {
                    // True when at least one row matches.
                    return cursor.moveToFirst();
                }
            }
        }
    }
}
