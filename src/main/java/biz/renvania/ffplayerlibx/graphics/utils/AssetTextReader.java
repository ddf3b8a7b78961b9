/*
 * Reads a text asset line by line and keeps the result in a process-wide cache keyed by file name,
 * so later reads of the same name skip the asset stream.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 文本读取器
 * 自动将已读的内容存储,提高效率
 */
public abstract class AssetTextReader {

    /**
     * Shared by all callers and never cleared or evicted; the key is the file name alone.
     */
    static private final Map<String, String> textCache = new HashMap<>();

    /**
     * 读取Asset文件
     *
     * @param context  context
     * @param fileName 文件名称
     * @return 字符串内容
     */
    public static String readAsset(Context context, String fileName) {
        if (textCache.containsKey(fileName)) {
            return textCache.get(fileName);
        }
        StringBuilder builder = new StringBuilder();
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so every line, including the last, ends
                    // with a single "\n".
                    builder.append(line).append("\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed read returns an empty string and is not cached, so the next call tries the
            // asset again.
            return "";
        }

        String text = builder.toString();
        textCache.put(fileName, text);
        return text;
    }

}
