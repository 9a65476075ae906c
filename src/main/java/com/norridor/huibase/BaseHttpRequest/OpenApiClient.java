/*
 * Issues one blocking HttpURLConnection request per call: a GET when no body is given, otherwise a
 * POST of a JSON body, with 15-second connect and read timeouts. A 2xx response is read fully and
 * returned as UTF-8 text. Other status codes and I/O failures become HttpException, and the
 * connection is closed on every path.
 */
package com.norridor.huibase.BaseHttpRequest;

import com.norridor.huibase.BaseAsyncManager.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 阻塞的HTTP请求（须在工作线程调用）
 */
public class OpenApiClient {

    //POST JSON，出错时返回空字符串
    public String httpClientPost(String fullUrl, String params) {
        // Any failure is turned into an empty string, so a caller cannot tell it apart from an
        // empty response body.
        try {
            return execute(fullUrl, params);
        } catch (HttpException e) {
            return "";
        }
    }

    //body为null时GET，否则POST JSON；连接失败或非2xx抛出HttpException
    public static String execute(String fullUrl, String body) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                // The body has to be written before getResponseCode, which sends the request and
                // reads the reply.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            // Example: a 404 reply throws HttpException(404, "HTTP 404"); any code outside 200 to
            // 299, including 3xx, is treated the same way.
            if (code < 200 || code >= 300) throw new HttpException(code, "HTTP " + code);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) bytes.write(buf, 0, n);
                return bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            // Timeouts, unknown hosts and malformed URLs all arrive here as IOException subclasses
            // and become state -1.
            throw new HttpException(e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
