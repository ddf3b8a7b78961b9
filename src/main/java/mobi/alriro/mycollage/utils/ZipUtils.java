package mobi.alriro.mycollage.utils;

import java.io.IOException;

/**
 * Unzips a downloaded pack where a caller cannot pass an IOException on.
 */
public class ZipUtils {

    /** Unzips zipFile into targetDir; a broken or missing zip is logged and leaves what was written. */
    public static void unZipFolder(String zipFile, String targetDir) {
        try {
            mobi.alriro.systextlib.utils.ZipUtils.unzip(zipFile, targetDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
