/*
 * Stand-in for the app's backend, not the real service. One in-process server answers every host
 * the app names: HTTPS on 127.0.0.1:1200 for the API hosts, HTTPS on 443 for Tencent's play-info
 * service (playvideo.qcloud.com) and plain HTTP on 80 for download.exhibition.example. The build's
 * hosts file maps those names to 127.0.0.1 and its trust store holds the certificate.
 * State lives in memory (Backend), seeded from stubs/server/seed.json. The SMS codes it issues are
 * printed on the console, standing in for the SMS gateway.
 */
package com.example.exhibition.stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * What tests and the start use. {@link #start()} may be called any number of times in one JVM, also
 * from classes loaded by different Robolectric sandboxes: the running server registers its control
 * function (a JDK type) in the system properties and every later call talks to that one server.
 */
public final class StubServer {
    private static final String KEY = "exhibition.stubserver";

    private final BiFunction<String, String, String> control;

    private StubServer(BiFunction<String, String, String> control) {
        this.control = control;
    }

    @SuppressWarnings("unchecked")
    public static StubServer start() {
        synchronized (System.getProperties()) {
            Object running = System.getProperties().get(KEY);
            if (running == null) {
                running = listen(new Backend());
                System.getProperties().put(KEY, running);
            }
            return new StubServer((BiFunction<String, String, String>) running);
        }
    }

    /** The last SMS code issued to this phone number, or null. */
    public String smsCode(String phone) {
        return control.apply("sms", phone);
    }

    /** Forgets everything done since the start: back to the seed data. */
    public void reset() {
        control.apply("reset", null);
    }

    /** The newest Android build number that /api/versions announces (the seed has 2, the app's own). */
    public void setLatestBuild(int buildNum) {
        control.apply("build", "" + buildNum);
    }

    /** From now until {@link #reset()}, every request of this route ("POST /api/users") answers HTTP 500. */
    public void fail(String route) {
        control.apply("fail", route);
    }

    public void stop() {
        synchronized (System.getProperties()) {
            control.apply("stop", null);
            System.getProperties().remove(KEY);
        }
    }

    /** Binds the three ports; while another JVM on this machine holds one, waits up to two minutes. */
    private static List<HttpServer> bind(SSLContext ctx) throws Exception {
        // The loopback address the hosts file names (the build passes it; runs side by side may use 127.0.0.N).
        InetAddress loopback = InetAddress.getByName(System.getProperty("exhibition.stub.address", "127.0.0.1"));
        for (int attempt = 1; ; attempt++) {
            List<HttpServer> servers = new ArrayList<>();
            try {
                for (int port : new int[] {1200, 443}) {
                    HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(ctx));
                    servers.add(https);
                }
                servers.add(HttpServer.create(new InetSocketAddress(loopback, 80), 0));
                return servers;
            } catch (BindException e) {
                servers.forEach(s -> s.stop(0));
                if (attempt == 120) throw e;
                if (attempt == 1) System.out.println("[stub server] a port is in use, waiting for it");
                Thread.sleep(1000);
            }
        }
    }

    private static BiFunction<String, String, String> listen(Backend backend) {
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("exhibition.test.keystore", "target/tls/server.p12"))) {
                keyStore.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, pw);
            // Not pinned to SunJSSE: under Robolectric Conscrypt is the first provider.
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            List<HttpServer> servers = bind(ctx);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer s : servers) {
                s.createContext("/", backend);
                s.setExecutor(pool);
                s.start();
            }
            System.out.println("[stub server] listening on " + System.getProperty("exhibition.stub.address", "127.0.0.1") + ":1200 (https), :443 (https), :80 (http)");
            return (op, arg) -> {
                if (!op.equals("stop")) return backend.control(op, arg);
                servers.forEach(s -> s.stop(0));
                pool.shutdownNow();
                return null;
            };
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }
}
