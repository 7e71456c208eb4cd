package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

/**
 * Realm-stored web page of the drawer. The id keys the page, so a fetched page replaces its
 * stored copy.
 */
public class Page extends RealmObject {
    private long id;
    private String name;
    private String url;

    public Page() {
        super();
    }

    /** The app's own drawer pages, which the server does not send. */
    public Page(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
