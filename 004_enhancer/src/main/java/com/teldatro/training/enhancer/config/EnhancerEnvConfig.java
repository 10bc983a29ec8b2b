/*
 * Registers as Spring configuration every component found by a component scan of the enhancer's
 * subject.env package.
 */
package com.teldatro.training.enhancer.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = "com.teldatro.training.enhancer.subject.env")
public class EnhancerEnvConfig {

}
