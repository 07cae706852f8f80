/*
 * Checks WebServiceHandler.makeServiceCall against a com.sun HttpServer that each test opens on a
 * free loopback port. For every request, the server records the method, URI, Content-Type,
 * Authorization and body into received, and always answers 201 with the body "done". send resets
 * received, makes one call and returns the record, so each request type can be compared with what
 * actually went out. getStatusCode and httpResponseAsString are then checked on that fixed answer.
 */
package com.rendavik.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebServiceHandlerTest {
    /**
     * The handler comes from getInstance with the application context and is created once for each
     * test instance.
     */
    private final WebServiceHandler handler = WebServiceHandler.getInstance(RuntimeEnvironment.getApplication());
    private HttpServer server;
    private String url;
    /** What the server last received: method, path and query, Content-Type, Authorization, body. */
    private String received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reads back to build url; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads the whole request body before replying, so it can be recorded; the stream is
            // closed afterwards.
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " | "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " | "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " | " + body;
            byte[] answer = "done".getBytes(StandardCharsets.UTF_8);
            // Sends the exact length, so the client receives a fixed-length body of "done".
            exchange.sendResponseHeaders(201, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/devices";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String send(int type, String key, String value) {
        // Reset first, so a request that never reaches the server leaves received as null.
        received = null;
        HttpResponse response = handler.makeServiceCall(url, new HashMap<String, String>(
                Collections.singletonMap(key, value)), type, "token");
        // Returns null when makeServiceCall gives no response; otherwise returns what the server
        // recorded.
        return response == null ? null : received;
    }

    @Test
    public void eachRequestTypeSendsWhatItsCommentsSay() {
        // GET is expected to put the map in the query string, with a space encoded as "+". The
        // form types send url-encoded bodies. The JSON types send the map's value as the raw body
        // and ignore the key.
        assertEquals("GET /devices?q=Home+Net | text/plain | token | ",
                send(WebServiceHandler.HTTP_GET_REQUEST, "q", "Home Net"));
        assertEquals("POST /devices | application/x-www-form-urlencoded | token | q=1",
                send(WebServiceHandler.HTTP_POST_REQUEST, "q", "1"));
        assertEquals("PUT /devices | application/x-www-form-urlencoded | token | q=1",
                send(WebServiceHandler.HTTP_PUT_REQUEST, "q", "1"));
        assertEquals("POST /devices | application/json | token | {\"id\":7}",
                send(WebServiceHandler.HTTP_POST_JSON_REQUEST, "any", "{\"id\":7}"));
        assertEquals("PUT /devices | application/json | token | {\"id\":7}",
                send(WebServiceHandler.HTTP_PUT_JSON_REQUEST, "a", "{\"id\":7}"));
        assertEquals("DELETE /devices | application/json | token | {\"id\":7}",
                send(WebServiceHandler.HTTP_DELETE_REQUEST, "a", "{\"id\":7}"));
        // An unknown type is expected to give no response and to send no request at all.
        assertNull(send(99, "q", "1"));
        assertNull(received);
    }

    @Test
    public void statusAndBodyAreRead() {
        // A null map and a null token are accepted for GET.
        HttpResponse response = handler.makeServiceCall(url, null, WebServiceHandler.HTTP_GET_REQUEST, null);
        assertEquals(201, handler.getStatusCode(response));
        assertEquals("done", handler.httpResponseAsString(response));
        // A null response gives -1 instead of a status code.
        assertEquals(-1, handler.getStatusCode(null));
    }
}
