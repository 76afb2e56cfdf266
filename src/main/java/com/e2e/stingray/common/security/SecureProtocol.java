/*
 * Tomcat NIO2 HTTP/1.1 connector that treats the keystore password setting as Base64 and decodes
 * it before passing it on.
 */
package com.e2e.stingray.common.security;

import java.util.Base64;

import org.apache.coyote.http11.Http11Nio2Protocol;

public class SecureProtocol extends Http11Nio2Protocol {

    @Override
    public void setKeystorePass(String keystorePass) {
        try {
            final byte[] decodedKeyStorePass = Base64.getDecoder().decode(keystorePass.getBytes());
            super.setKeystorePass(new String(decodedKeyStorePass));
        } catch (Exception e) {
            // Any failure, including null or non-Base64 input, leaves the connector with an empty
            // password.
            super.setKeystorePass("");
        }
    }
}
