package app.core;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app's HTTP transport: a POST of urlencoded form fields or a plain GET; both hand back the response
 * body as a stream (the screens read it as ISO-8859-1 text). An HTTP error status throws IOException.
 */
public class HttpClient {

    private static final int TIMEOUT_MS = 30000;

    /** POSTs the fields as application/x-www-form-urlencoded. */
    public InputStream post(Context context, URL url, List<NameValuePair> params) throws IOException {
        HttpURLConnection connection = connect(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        byte[] body = URLEncodedUtils.format(params, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
        return connection.getInputStream();
    }

    public InputStream sendRequest(Context context, URL url, List<NameValuePair> params) throws IOException { return post(context, url, params); }
    public InputStream postRequest(Context context, URL url, List<NameValuePair> params) throws IOException { return post(context, url, params); }
    public InputStream sendPost(Context context, URL url, List<NameValuePair> params) throws IOException { return post(context, url, params); }
    public InputStream postData(Context context, URL url, List<NameValuePair> params) throws IOException { return post(context, url, params); }
    public InputStream postForStream(Context context, URL url, List<NameValuePair> params) throws IOException { return post(context, url, params); }
    public InputStream execute(Context context, URL url, List<NameValuePair> params) throws IOException { return post(context, url, params); }

    /** GETs the URL. */
    public InputStream get(Context context, URL url) throws IOException {
        HttpURLConnection connection = connect(url);
        connection.setRequestMethod("GET");
        return connection.getInputStream();
    }

    public InputStream sendGet(Context context, URL url) throws IOException { return get(context, url); }
    public InputStream openStream(Context context, URL url) throws IOException { return get(context, url); }
    public InputStream open(Context context, URL url) throws IOException { return get(context, url); }
    public InputStream fetch(Context context, URL url) throws IOException { return get(context, url); }

    private static HttpURLConnection connect(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }
}
