package com.teldatro.training.util;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Reads storage (OSS) settings from the server's configuration.
 */
@Component
public class AliyunPropUtil implements EnvironmentAware {

    /**
     * Static so that readStringValue works without the bean. Volatile so other threads see the
     * value Spring sets at startup.
     */
    private static volatile Environment environment;

    @Override
    public void setEnvironment(Environment env) {
        environment = env;
    }

    /** The setting's value, or null when it is not set. */
    public static String readStringValue(String key) {
        // Read into a local once, so that the null check and the lookup use the same value.
        Environment env = environment;
        return env == null ? null : env.getProperty(key);
    }
}
