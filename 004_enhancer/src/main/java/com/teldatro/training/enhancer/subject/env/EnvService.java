package com.teldatro.training.enhancer.subject.env;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;
import org.springframework.stereotype.Service;

/**
 * Tells which environment the program runs in, from the active Spring profiles.
 */
@Service
public class EnvService {

    @Autowired
    private Environment environment;

    /**
     * True when the "dev" or the "local" profile is active.
     */
    public boolean isDevelopment() {
        // Profiles.of with several names matches when any one of them is active, so either profile
        // alone counts as development.
        return environment.acceptsProfiles(Profiles.of("dev", "local"));
    }
}
