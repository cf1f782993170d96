// Plain stand-in for Google Analytics' hit builders (com.google.android.gms.analytics.HitBuilders),
// for local runs and tests. build() gives the hit's fields as a map that Tracker.send logs.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    /** Key of the hit type ("screenview" or "event") in a built map. */
    static final String HIT_TYPE = "type";

    /**
     * Common part of the builders: the fields in the order they were set.
     */
    public static class HitBuilder<T extends HitBuilder<T>> {

        private final Map<String, String> params = new LinkedHashMap<String, String>();

        protected HitBuilder(String hitType) {
            params.put(HIT_TYPE, hitType);
        }

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            params.put(key, value);
            return (T) this;
        }

        /** Logged as "cd" plus the index, e.g. cd2. */
        public T setCustomDimension(int index, String dimension) {
            return set("cd" + index, dimension);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", String.valueOf(value));
        }
    }
}
