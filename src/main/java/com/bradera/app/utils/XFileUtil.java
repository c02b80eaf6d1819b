/*
 * Reads a whole file from the app's assets into a String by copying it into memory in 8 KB chunks
 * and then decoding those bytes as UTF-8.
 */
package com.bradera.app.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class XFileUtil {

    /**
     * The whole text of an assets file, read as UTF-8; "" when it cannot be read.
     */
    public static String readAssetsTxt(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; only the n bytes just read are copied,
            // because a short read leaves older bytes in the rest of the buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
