package net.nightwhistler.htmlspanner;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for htmlspanner (HTML to Android spans; not served by any registry here), under the
 * library's names where they are known. g is one element of the parsed HTML: its name and attributes.
 */
public final class g {

    /** The attributes of an element; a(name) is the value, or null. */
    public static final class Attributes {
        final Map<String, String> values = new HashMap<String, String>();

        public String a(String name) {
            return values.get(name.toLowerCase());
        }
    }

    final String name;
    final Attributes attributes = new Attributes();

    g(String name) {
        this.name = name;
    }

    public Attributes a() {
        return attributes;
    }

    public String b() {
        return name;
    }
}
