/*
 * Stand-in for the analytics library's event builders (not rebuilt here).
 */
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class d {

    /** Builds one event from its type, action and category. */
    public static class a {

        private final Map<String, String> fields = new HashMap<String, String>();

        public a a(String type) {
            fields.put("type", type);
            return this;
        }

        public a b(String action) {
            fields.put("action", action);
            return this;
        }

        public a c(String category) {
            fields.put("category", category);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(fields);
        }
    }
}
