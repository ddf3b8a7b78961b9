/*
 * Extracts a zip file into a target folder. It creates folders as needed and rejects any entry
 * whose resolved path would fall outside that folder.
 */
package mobi.alriro.systextlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    //目标文件目录
    public static void unzip(String zipFile, String targetDir) throws IOException {
        // Copy buffer size in bytes, reused for every entry.
        int BUFFER = 1024;
        File file;
        File dir = new File(targetDir);
        // 当指定目录不存在时，创建目录
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        byte data[] = new byte[BUFFER];
        try {
            // Entries are read in stream order. Each read of zis returns only the current entry's
            // bytes.
            zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry = null;
            while ((entry = zis.getNextEntry()) != null) {
                String entryName = entry.getName();
                // 构造条目文件对象
                File entryFile = new File(dir, entryName);

                // Canonical paths resolve ".." and links. An entry "../x" resolves beside the
                // target and is rejected.
                String canonicalPath = dir.getCanonicalPath();
                String entryCanonicalPath = entryFile.getCanonicalPath();
                // The separator suffix stops a sibling such as "/d/tex2" from passing as inside
                // "/d/tex".
                if (!entryCanonicalPath.startsWith(canonicalPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                // Files get their parent folders made first, because zips may omit explicit
                // directory entries.
                if (!entry.isDirectory()) {
                    // 当条目是文件时，在文件系统中创建新文件以及它的整个上层目录结构
                    file = new File(entryFile.getParent());
                    file.mkdirs();
                    fos = new FileOutputStream(entryFile);
                    int count;
                    while ((count = zis.read(data)) > 0) {
                        fos.write(data, 0, count);
                    }
                    // Closed per entry so each file's handle is released before the next one
                    // opens.
                    fos.close();
                } else {
                    // 当条目是目录时，在文件系统中创建目录
                    entryFile.mkdirs();
                }
                zis.closeEntry();
            }
        } finally {
            // Closes the last stream if an exception interrupted the loop. Closing an already
            // closed FileOutputStream again has no effect.
            if (fos != null) {
                fos.close();
            }
            if (zis != null) {
                zis.close();
            }
        }
    }

}
