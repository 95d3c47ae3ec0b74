/*
 * Decrypts successful OkHttp responses: the request goes through the chain, and for a 2xx response
 * with a body the whole body is read as text and passed to the EncryptionStrategy. The response is
 * then rebuilt with the decrypted bytes, keeping its Content-Type or using application/json. Other
 * responses and null bodies pass through unchanged.
 */
package com.tapsdk.tapad.internal.decrypt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Interceptor 可以把 response 中的内容解密
 * */
public class DecryptInterceptor implements Interceptor {

    /**
     * May be null; that is only noticed in intercept, after the body is read.
     */
    private final EncryptionStrategy strategy;

    public DecryptInterceptor(EncryptionStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);

        if (originalResponse.isSuccessful()) {
            Response.Builder builder = originalResponse.newBuilder();

            String contentType = originalResponse.header("Content-Type");
            if (contentType == null || contentType.length() == 0) {
                contentType = "application/json";  // 默认设置为 application/json
            }

            if (originalResponse.body() == null) {
                return originalResponse;
            }

            // string() consumes the body, so every later return must attach a new body.
            String bodyString = originalResponse.body().string();
            byte[] decryptedBytes;

            // 没有解密策略时抛出异常
            if (strategy == null) {
                throw new IllegalArgumentException("No encryption strategy");
            }

            try {
                decryptedBytes = strategy.decrypt(bodyString);
            } catch (Exception e) {
                e.printStackTrace();
                // Wrapping as IOException makes the call fail through OkHttp's normal error path.
                throw new IOException("decryptedStr fail", e);
            }

            if (decryptedBytes == null) {
                // A null result keeps the raw text, rebuilt from bodyString.
                return builder.body(ResponseBody.create(MediaType.parse(contentType), bodyString)).build();
            }

            // 构建新的 ResponseBody
            ResponseBody responseBody = ResponseBody.create(
                    MediaType.parse(contentType),
                    decryptedBytes
            );

            // 构建新的 Response
            builder.body(responseBody);

            return builder.build();

        } else {
            return originalResponse;
        }
    }
}
