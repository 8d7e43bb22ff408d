package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Fetches a plain (unencrypted) JSON document; a failed fetch throws IllegalStateException. */
public class HttpJsonClient {

    private final HttpClient http = new HttpClient();

    public JSONObject fetch(Context context, String url) {
        try {
            InputStream in = http.get(context, new URL(url));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("could not fetch " + url, e);
        }
    }
}
