package ru.drasazo.marketplace.util;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.R;

/**
 * Base URLs of the server: the system property drasazo.server, else the server_url string. Every
 * organization is served by the same host.
 */
public class URL {
    public static final String PROPERTY_SERVER = "drasazo.server";
    private static URL mInstance;

    private URL() {
    }

    public static synchronized URL get() {
        if (mInstance == null)
            mInstance = new URL();
        return mInstance;
    }

    public String rootHost() {
        String server = System.getProperty(PROPERTY_SERVER);
        return server != null ? server : MyApplication.getContext().getString(R.string.server_url);
    }

    public String host() {
        return rootHost();
    }

    public String host(long organizationId) {
        return rootHost();
    }
}
