package com.tapsdk.tapad.internal.decrypt;

/**
 * 解密策略，由 DecryptInterceptor 的调用方传入
 * */
public interface EncryptionStrategy {

    /**
     * 把 response 中的内容解密，返回 null 时保留原内容
     * */
    byte[] decrypt(String encrypted) throws Exception;
}
