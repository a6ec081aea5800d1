/*
 * Performs a blocking HTTP GET on the given URL string and returns the response body as a String.
 * The result encodes the outcome: the body on status 200, an empty string on any other status, and
 * null on a malformed URL or an I/O failure.
 */
package com.example.m.lemai_user.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Myhttp {
    public String getPost(String str) {
        URL url = null;
        URLConnection conn = null;
        String content = null;

        StringBuilder builder = new StringBuilder();
        try {
            url = new URL(str);
            conn = url.openConnection();
            HttpURLConnection connection = (HttpURLConnection) conn;
            connection.setRequestMethod("GET");
            // 1 * 1000 sets a 1000 ms limit on establishing the connection.
            connection.setConnectTimeout(1 * 1000);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();

                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
                int len = in.read(buff);
                while ((len != -1)) {
                    b.write(buff, 0, len);
                    b.flush();
                    len = in.read(buff);
                }

                // If the body has no bytes, content stays null, so callers see an empty 200
                // response the same way as a failure; toString decodes the bytes with the platform
                // default charset.
                if (b != null && b.size() > 0) {
                    builder.append(b.toString());
                    content = builder.toString();
                }
                b.close();
                in.close();

            } else {
                // any other status yields an empty string
                content = builder.toString();
            }
        } catch (MalformedURLException e) {
            content = null;
        } catch (IOException e) {
            content = null;
        } finally {
            // Disconnect runs whenever a connection object was opened, including after an
            // exception.
            if (conn != null) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return content;
    }
}
