/*
 * Starts an embedded Tomcat whose HTTPS connector uses SecureProtocol with a keystore made by
 * keytool. A Base64-encoded keystore password must let the connector serve a request, while a
 * password that is not Base64 must leave it unstarted. The client trusts only the certificate in
 * that keystore, and each test stops and destroys Tomcat in finally.
 */
package com.e2e.stingray.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.LifecycleState;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecureProtocolTest {

    private static final String PASSWORD = "changeit";

    @TempDir
    Path dir;

    @Test
    void servesHttpsWithBase64EncodedKeystorePassword() throws Exception {
        Path keystore = createKeystore();
        Tomcat tomcat = startTomcat(keystore, Base64.getEncoder().encodeToString(PASSWORD.getBytes(StandardCharsets.UTF_8)));
        try {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore.toFile())) {
                // The keystore holds a self-signed certificate, so loading it as the trust store
                // makes the client accept the server's certificate.
                trusted.load(in, PASSWORD.toCharArray());
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, trust.getTrustManagers(), null);

            // The connector was given port 0, so the system chose a free port, which is read back
            // here.
            URL url = new URL("https://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/");
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(ssl.getSocketFactory());
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                assertEquals("secure", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            tomcat.stop();
            tomcat.destroy();
        }
    }

    @Test
    void passwordThatIsNotBase64LeavesTheConnectorStopped() throws Exception {
        // A trailing ! is outside the Base64 alphabet.
        Tomcat tomcat = startTomcat(createKeystore(), PASSWORD + "!");
        try {
            assertNotEquals(LifecycleState.STARTED, tomcat.getConnector().getState());
        } finally {
            tomcat.stop();
            tomcat.destroy();
        }
    }

    private Path createKeystore() throws Exception {
        Path keystore = dir.resolve("keystore.p12");
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "tomcat", "-keyalg", "RSA",
                "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", PASSWORD,
                "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "1")
                .inheritIO().start();
        // keytool must exit with 0 before the keystore file is used.
        assertEquals(0, process.waitFor());
        return keystore;
    }

    private Tomcat startTomcat(Path keystore, String keystorePass) {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(dir.toString());
        // Naming SecureProtocol as the protocol handler class makes the connector use it for the
        // keystore settings below.
        Connector connector = new Connector(SecureProtocol.class.getName());
        connector.setPort(0);
        connector.setScheme("https");
        connector.setSecure(true);
        // Binds to loopback only, matching the address in the certificate.
        connector.setProperty("address", "127.0.0.1");
        connector.setProperty("SSLEnabled", "true");
        connector.setProperty("keystoreFile", keystore.toString());
        // Passed through as given. The first test passes the Base64 form of the keystore password.
        connector.setProperty("keystorePass", keystorePass);
        tomcat.setConnector(connector);

        Context context = tomcat.addContext("", dir.toString());
        Tomcat.addServlet(context, "secure", new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
                response.getWriter().write("secure");
            }
        });
        context.addServletMappingDecoded("/", "secure");
        try {
            tomcat.start();
        } catch (LifecycleException e) {
            // a connector that cannot start is checked by the caller
        }
        return tomcat;
    }
}
