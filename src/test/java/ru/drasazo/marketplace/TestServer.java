package ru.drasazo.marketplace;

import java.util.Properties;

import ru.drasazo.stubserver.StubServer;

/**
 * The stand-in server, started once per test JVM and shared by every test. Robolectric loads the
 * test classes anew for each sandbox, so the server is kept in the system properties (a JDK class
 * that every sandbox shares) and reached by reflection.
 */
public final class TestServer {
    private static final String KEY = "drasazo.stubserver";

    private TestServer() {
    }

    /** The server's base URL; the app's util.URL reads it from the system property drasazo.server. */
    public static String url() {
        return (String) call("baseUrl");
    }

    /** The SMS code that the server sent (printed) for this phone. */
    public static String smsCode(String phone) {
        return (String) call("smsCode", phone);
    }

    private static Object call(String method, String... args) {
        Properties properties = System.getProperties();
        try {
            Object server;
            synchronized (properties) {
                server = properties.get(KEY);
                if (server == null) {
                    StubServer started = StubServer.start(0);
                    properties.put(KEY, started);
                    System.setProperty("drasazo.server", started.baseUrl());
                    server = started;
                }
            }
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            return server.getClass().getMethod(method, types).invoke(server, (Object[]) args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
