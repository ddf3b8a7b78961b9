/*
 * Reads and writes Java-serialized objects. Writes always go to a fixed "flower" folder under the
 * app's files directory. Reads come from any file or stream. Each method catches its own I/O and
 * class-lookup failures and logs them, so callers see null on a failed read and nothing at all on
 * a failed write.
 */
package mobi.alriro.systextlib.utils;

import android.content.Context;
import android.util.Log;

import app.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtils {
    /**
     * Log tag shared by all three methods.
     */
    private static String TAG = "SerializationUtils";

    /**
     * Returns null when the file is missing or unreadable, or when reading or class lookup fails.
     * Otherwise returns the object stored in the file.
     */
    public static <T extends Serializable> T deserializeObject(File file) {
        T object = null;
        try {
            // Checked before opening so a missing file gives a clear log line rather than a
            // FileNotFoundException trace.
            if (file == null || !file.exists() || !file.canRead()) {
                Log.e(TAG, "deserializeObject: File is not readable or does not exist");
                return null;
            }

            // Try-with-resources closes both streams even when readObject throws.
            try (FileInputStream fileIn = new FileInputStream(file);
                 ObjectInputStream in = new ObjectInputStream(fileIn)) {
                // The unchecked cast is not checked here because of erasure. A wrong stored type
                // fails with ClassCastException at the caller's assignment, outside this catch.
                object = (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "deserializeObject: " + e.getMessage());
        }
        return object;
    }

    /**
     * Writes the object to flower/fileName under AppContextHolder.filesDirPath, replacing any
     * earlier content. Failures are only logged.
     */
    public static <T extends Serializable> void serializeObject(Context context, T object, String fileName) {

        // Creates the folder on first use. If mkdirs fails, the stream opening below throws, and
        // that is logged.
        File dirFlower = new File(AppContextHolder.filesDirPath, "flower");
        if (!dirFlower.exists()) {
            dirFlower.mkdirs();
        }

        File file = new File(dirFlower, fileName);

        // false means truncate, so each call replaces the file instead of appending a second
        // object.
        try (FileOutputStream fileOut = new FileOutputStream(file, false);
             ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "serializeObject: " + e.getMessage());
        }
    }

    /**
     * Stream variant of the file reader. Same null-on-failure rule.
     */
    public static <T extends Serializable> T deserializeObject(InputStream inputStream) {
        T object = null;
        try {
            if (inputStream == null) {
                Log.e(TAG, "deserializeObject: InputStream is null");
                return null;
            }

            // Closing the ObjectInputStream also closes the caller's stream, so it cannot be
            // reused after this call.
            try (ObjectInputStream in = new ObjectInputStream(inputStream)) {
                object = (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "deserializeObject: " + e.getMessage());
        }
        return object;
    }


}
