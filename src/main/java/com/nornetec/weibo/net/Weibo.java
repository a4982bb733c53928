/*
 * Sends one HTTP request and returns the response body as text. request builds a single
 * URL-encoded string from the parameters and the token through append. It then adds that string to
 * the URL for GET, or writes it as a UTF-8 form body for POST. A status of 400 or above becomes a
 * WeiboException carrying the status and the server's text, and any IOException is wrapped the
 * same way.
 */
package com.nornetec.weibo.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends requests to the server over HTTP, the access token going along as a parameter.
 */
public class Weibo {
    /**
     * Read by getAccessToken; request itself sends only the token passed to it as an argument.
     */
    private Token mAccessToken;

    public Token getAccessToken() {
        return mAccessToken;
    }

    /**
     * GET sends the parameters in the query string, POST as a form body; the response body comes
     * back as text.
     */
    public String request(Context context, String url, WeiboParameters params,
            String httpMethod, Token token) throws WeiboException {
        try {
            StringBuilder query = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    append(query, e.getKey(), e.getValue());
                }
            }
            // The token always comes after the caller's parameters, so {status=a b} with token tk1
            // gives status=a+b&access_token=tk1.
            if (token != null && token.mToken != null) {
                append(query, "access_token", token.mToken);
            }
            // Any method other than POST, with case ignored, is sent as GET, so "post" is a POST
            // and "DELETE" becomes a GET.
            boolean post = "POST".equalsIgnoreCase(httpMethod);
            if (!post && query.length() > 0) {
                // A URL that already has a query string is extended with '&' instead of getting a
                // second '?'.
                url += (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setRequestMethod(post ? "POST" : "GET");
                if (post) {
                    byte[] body = query.toString().getBytes("UTF-8");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = conn.getOutputStream();
                    os.write(body);
                    os.close();
                }
                int code = conn.getResponseCode();
                // The error stream can be null when the server sent no body; the text then stays
                // empty, giving a message such as "HTTP 500: ".
                InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                if (is != null) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                    is.close();
                }
                String response = bos.toString("UTF-8");
                if (code >= 400) {
                    throw new WeiboException("HTTP " + code + ": " + response, null);
                }
                return response;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            throw new WeiboException(e.getMessage(), e);
        }
    }

    private static void append(StringBuilder query, String name, String value)
            throws IOException {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(URLEncoder.encode(name, "UTF-8")).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }
}
