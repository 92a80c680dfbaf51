/*
 * Three static helpers: one logs a throwable's full stack trace as one error entry between
 * markers, one reads an asset as UTF-8 text, and one turns an encoded config string into text by
 * Base64-decoding it and XOR-ing each byte with the key's UTF-8 bytes in turn.
 */
package com.qk.plugin.js.shell.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class CommonUtil {
    private static final String TAG = "jsShell.cu";

    // 异常输出
    public static void printThrowableInfo(Throwable e) {
        Log.e(TAG, "====printThrowableInfo begin====");
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        Log.e(TAG, result.toString());
        Log.e(TAG, "====printThrowableInfo end====");
    }

    // 读取assets下文件的文本内容（UTF-8），文件不存在时抛出FileNotFoundException
    public static String getContent(Context context, String assetName) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }

    // 解密配置：Base64解码后与key的字节循环异或
    public static String decrypt(String content, String key) {
        try {
            // trim drops surrounding whitespace, such as a trailing newline in the stored file.
            byte[] data = Base64.decode(content.trim(), Base64.DEFAULT);
            byte[] keyBytes = key.getBytes("UTF-8");
            // An empty key leaves the decoded bytes unchanged.
            if (keyBytes.length > 0) {
                for (int i = 0; i < data.length; i++) {
                    // The key repeats: with key "ab" (bytes 0x61, 0x62), byte 0 is XOR-ed with
                    // 0x61, byte 1 with 0x62, byte 2 with 0x61 again.
                    data[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
                }
            }
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
