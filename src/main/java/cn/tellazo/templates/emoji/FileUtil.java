/*
 * Reads a whole asset into a UTF-8 string through a 4096-byte buffer; any IOException, including a
 * missing file, yields an empty string instead of an exception.
 */
package cn.tellazo.templates.emoji;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's asset files.
 */
public class FileUtil {

    /**
     * The asset's text (UTF-8); "" when it cannot be read.
     */
    public static String readAssetsFile(Context context, String fileName) {
        // try-with-resources closes the asset stream on both the normal return and the error path.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The copy stops when read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
