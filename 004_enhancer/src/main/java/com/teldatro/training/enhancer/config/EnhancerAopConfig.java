/*
 * Spring configuration whose only effect is to register components found by scanning the enhancer
 * aop package.
 */
package com.teldatro.training.enhancer.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = {"com.teldatro.training.enhancer.aop"})
public class EnhancerAopConfig {
}
