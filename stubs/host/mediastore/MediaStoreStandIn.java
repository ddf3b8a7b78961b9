/*
 * Stand-in for the host's MediaStore (the Android media provider, authority "media"), which
 * Robolectric does not have. It lists the images and videos found under one folder (the system
 * property "media", or the folder given to the constructor) in an in-memory SQLite table with
 * MediaStore's columns, answers queries on content://media/external/file, .../images/media[/ID]
 * and .../video/media[/ID] with the caller's own selection (.../thumbnails: none made yet), and
 * opens the files behind the rows. A new row (a save) gets its file under the shared storage at its
 * RELATIVE_PATH, and deleting a row deletes its file.
 * The host registers it (RunApp, tests); the app's code only reaches it through ContentResolver.
 */
package host.mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

    public static final String MEDIA_PROPERTY = "media";
    private static final String TABLE = "files";
    private static final String THUMBNAILS = "thumbnails";

    private final File folder;
    private SQLiteDatabase db;

    public MediaStoreStandIn() {
        this(System.getProperty(MEDIA_PROPERTY, "").isEmpty() ? null : new File(System.getProperty(MEDIA_PROPERTY)));
    }

    public MediaStoreStandIn(File folder) {
        this.folder = folder;
    }

    @Override
    public boolean onCreate() {
        // The table lives only in memory, so every row, saves included, is gone when the provider
        // is recreated, unlike the media provider, which keeps its database on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, media_type INTEGER, mime_type TEXT, date_added INTEGER,"
                + " date_modified INTEGER, _size INTEGER, duration INTEGER, relative_path TEXT, title TEXT,"
                + " width INTEGER, height INTEGER, is_pending INTEGER)");
        // no thumbnail has been made yet: a reader falls back to the media file itself
        db.execSQL("CREATE TABLE " + THUMBNAILS + " (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER,"
                + " video_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)");
        if (folder != null) {
            scan(folder);
        }
        return true;
    }

    private void scan(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child);
                continue;
            }
            String mime = mimeType(child.getName());
            if (mime == null) {
                continue;
            }
            boolean video = mime.startsWith("video/");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, child.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, child.getName());
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, video
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            // Both dates come from the file's modification time here, and width, height and title
            // stay empty for scanned files, while the device's media scanner fills them in.
            values.put(MediaStore.MediaColumns.DATE_ADDED, child.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, child.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.SIZE, child.length());
            values.put(MediaStore.MediaColumns.DURATION, video ? mp4Duration(child) : 0);
            db.insert(TABLE, null, values);
        }
    }

    private static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mov":
                return "video/quicktime";
            default:
                return null;
        }
    }

    /**
     * The duration in ms from the movie header (moov/mvhd) of an MP4/3GP/MOV file; 0 when unknown.
     */
    static long mp4Duration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                String type = readType(in);
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    return 0;
                }
                if (type.equals("moov")) {
                    // descend into the movie box
                    end = pos + size;
                    pos += header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                }
                pos += size;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static String readType(RandomAccessFile in) throws IOException {
        byte[] type = new byte[4];
        in.readFully(type);
        return new String(type, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * The caller's selection, narrowed to the media type and row that the uri names.
     */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        StringBuilder where = new StringBuilder(selection == null || selection.isEmpty() ? "1" : "(" + selection + ")");
        if (segments.size() >= 3 && segments.get(1).equals("images")) {
            where.append(" AND media_type=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (segments.size() >= 3 && segments.get(1).equals("video")) {
            where.append(" AND media_type=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if (last.matches("\\d+")) {
            where.append(" AND _id=").append(last);
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains(THUMBNAILS)) {
            return db.query(THUMBNAILS, projection, selection, selectionArgs, null, null, sortOrder);
        }
        return db.query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Unlike the media provider, no date_added is filled in on insert, and a display name already
     * in use is not made unique, so a second save with the same name and path gets the same file.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // as the media provider does, a new row without a path gets its file under RELATIVE_PATH
        if (!values.containsKey(MediaStore.MediaColumns.DATA) && values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)) {
            File file = new File(Environment.getExternalStoragePublicDirectory(values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, uri.getPathSegments().contains("video")
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        long id = db.insert(TABLE, null, values);
        return id < 0 ? null : uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // deleting a row deletes its file, as on a device
        try (Cursor cursor = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, where(uri, selection), selectionArgs, null, null, null)) {
            while (cursor.moveToNext() && cursor.getString(0) != null) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete(TABLE, where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the row changes here: a new RELATIVE_PATH or DISPLAY_NAME does not move or rename
        // the file, as the media provider does on recent Android.
        return db.update(TABLE, values, where(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
