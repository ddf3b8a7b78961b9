/*
 * Looks up whether a download, identified by a prefix string and a byte size, is already recorded
 * in the downloaded-file database, and computes a lowercase hex MD5 digest of a file on disk. The
 * lookup goes through the database helper obtained from the shared DownloadAppContext context.
 */
package mobi.alriro.sysdownloader;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDBUtil {

    public static final int BUFFER_SIZE = 8 * 1024; // 8KB

    public static boolean isExit(String downloadPrefix, long fileSize){
        // An empty prefix or a zero size returns false before any database access.
        if (TextUtils.isEmpty(downloadPrefix) || fileSize == 0L) return false;

        DownloadedFileDatabaseHelper checker = DownloadedFileDatabaseHelper.getDatabaseHelper(DownloadAppContext.context);

        return isFileAlreadyDownloaded(checker, downloadPrefix, fileSize);
    }

    private static boolean isFileAlreadyDownloaded(DownloadedFileDatabaseHelper checker, String filePath, long fileSize) {
        return checker.isFileAlreadyDownloaded(filePath,fileSize);
    }

    public static String calculateFileHash(String absoluteFilePath) {
        try (FileInputStream fis = new FileInputStream(absoluteFilePath)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;

            // Reads 8 KB at a time, and feeds only bytesRead bytes so a short final chunk adds no
            // stale data.
            while ((bytesRead = fis.read(buffer)) != -1) {
                md.update(buffer, 0, bytesRead);
            }

            byte[] hashBytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte hashByte : hashBytes) {
                // Each byte becomes two hex digits, with a negative byte such as -1 giving "ff",
                // so a 16-byte MD5 yields 32 characters.
                sb.append(String.format("%02x", hashByte));
            }

            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file yields null, so callers must check for it.
            return null; // 哈希计算失败，返回 null
        }
    }
}
