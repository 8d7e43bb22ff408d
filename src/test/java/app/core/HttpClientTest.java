package app.core;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HttpClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes the method, the content type and the body it received
        server.createContext("/echo", exchange -> {
            String received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            byte[] answer = received.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsTheFieldsAsAFormAndGetReadsTheBody() throws IOException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("post_data_out", "a+b/c="));
        params.add(new BasicNameValuePair("iv_out", "00ff"));

        HttpClient client = new HttpClient();
        assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8 post_data_out=a%2Bb%2Fc%3D&iv_out=00ff",
                text(client.post(null, new URL(base + "/echo"), params)));
        assertEquals("GET null ", text(client.get(null, new URL(base + "/echo"))));
    }

    @Test(expected = FileNotFoundException.class)
    public void anUnknownPathThrowsIOException() throws IOException {
        new HttpClient().openStream(null, new URL(base + "/missing"));
    }

    private static String text(InputStream in) throws IOException {
        return new String(read(in), StandardCharsets.ISO_8859_1);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
