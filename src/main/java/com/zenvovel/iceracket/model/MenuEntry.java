package com.zenvovel.iceracket.model;

import java.io.Serializable;

/**
 * One drawer menu entry: its name, its url or key ("LOG", "NOT", "INF", "AJU", "PAS" or an
 * address) and its icon. Serializable, so the menu can be kept in the saved state.
 */
public class MenuEntry implements Serializable {
    private final String name;
    private final String url;
    private final String icon;

    public MenuEntry(String name, String url, String icon) {
        this.name = name;
        this.url = url;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same field as getName.
     */
    public String getTitle() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the same field as getUrl: either a key such as "LOG" or an address.
     */
    public String getCode() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
