package com.teldatro.training.enhancer.subject.datasource;

/**
 * The current thread's routing key for DynamicDataSource; null routes to the default target.
 */
public class RoutingDataSourceContext {

    private static final ThreadLocal<String> routingKey = new ThreadLocal<>();

    private RoutingDataSourceContext() {
    }

    public static void setDataSourceRoutingKey(String key) {
        routingKey.set(key);
    }

    public static String getDataSourceRoutingKey() {
        return routingKey.get();
    }

    /**
     * Call after each routed call, or a pooled thread keeps this key and routes later work to it.
     */
    public static void clear() {
        routingKey.remove();
    }
}
