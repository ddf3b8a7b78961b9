/*
 * Reads a raw resource as UTF-8 line by line and re-joins the lines with '\n'. Any '\r\n' thus
 * becomes '\n', and a non-empty result always ends in a newline.
 */
package mobi.alriro.lib.filter.gpu.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a shader's source from a raw resource.
 */
public class TextResourceReader {

    public static String readTextFileFromResource(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        try (InputStream in = context.getResources().openRawResource(resourceId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
        } catch (IOException e) {
            // Both failures are rethrown unchecked with the resource id in the message;
            // try-with-resources closes the streams either way.
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        } catch (Resources.NotFoundException e) {
            throw new RuntimeException("Resource not found: " + resourceId, e);
        }
        return body.toString();
    }
}
