/*
 * Tests DecryptInterceptor by sending each mock response through a new OkHttpClient and checking
 * the body and content type that come back. The call helper queues one response per request, so
 * each call uses up exactly one enqueued response.
 */
package com.tapsdk.tapad.internal.decrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.Base64;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Rule;
import org.junit.Test;

/**
 * 通过 OkHttpClient 测试 DecryptInterceptor
 * */
public class DecryptInterceptorTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    private final EncryptionStrategy base64 = s -> Base64.getDecoder().decode(s);

    private Response call(EncryptionStrategy strategy, MockResponse response) throws Exception {
        server.enqueue(response);
        return new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor(strategy)).build().newCall(new Request.Builder().url(server.url("/")).build()).execute();
    }

    @Test
    public void decryptsSuccessfulBody() throws Exception {
        // The strategy turns the Base64 body "aGk=" into "hi", and the server's content type is
        // kept.
        Response typed = call(base64, new MockResponse().setBody("aGk=").setHeader("Content-Type", "text/plain"));
        assertEquals("hi", typed.body().string());
        assertEquals("text/plain", typed.body().contentType().toString());
        // With no Content-Type header, the decrypted body is expected to report application/json.
        assertEquals("application/json", call(base64, new MockResponse().setBody("aGk=")).body().contentType().toString());
    }

    @Test
    public void keepsBodyWhenNotDecrypted() throws Exception {
        // A 404 body must pass through undecrypted, although "not found" is not valid Base64.
        assertEquals("not found", call(base64, new MockResponse().setResponseCode(404).setBody("not found")).body().string());
        // A strategy returning null keeps the original body.
        assertEquals("plain", call(s -> null, new MockResponse().setBody("plain")).body().string());
    }

    @Test
    public void failsWithoutWorkingStrategy() {
        assertThrows(IllegalArgumentException.class, () -> call(null, new MockResponse()));
        Exception cause = new Exception();
        // A failing strategy must surface as an IOException that keeps the original exception as
        // its cause.
        IOException e = assertThrows(IOException.class, () -> call(s -> {
            throw cause;
        }, new MockResponse()));
        assertEquals("decryptedStr fail", e.getMessage());
        assertEquals(cause, e.getCause());
    }
}
