// Stand-in for Baidu's OAuth token server: HTTPS on 127.0.0.1:443 with a certificate made by keytool.
package baidu;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BaiduTokenServer {
    public final SSLContext ssl = SSLContext.getInstance("TLS"); // a client of the stand-in trusts it too
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    private final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);

    public BaiduTokenServer() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "baidu-" + UUID.randomUUID() + ".p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
                file.getPath(), "-storepass", "changeit", "-keyalg", "RSA", "-dname", "CN=openapi.baidu.com",
                "-ext", "san=dns:openapi.baidu.com").start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            store.load(in, "changeit".toCharArray());
        }
        file.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance("PKIX");
        keys.init(store, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
        trust.init(store);
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Any request to this path gets status 200 and a fresh token, with client credentials and
        // grant type never checked, and a body holding only access_token, unlike Baidu's endpoint,
        // which also returns expires_in.
        server.createContext("/oauth/2.0/token", exchange -> {
            String token = "24." + UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            byte[] body = ("{\"access_token\":\"" + token + "\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
