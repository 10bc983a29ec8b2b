/*
 * Publishes any object as an event through the Spring ApplicationContext, then logs it; listeners
 * registered for the matching event type receive it.
 */
package com.teldatro.training.event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * Publishes events through the Spring application context.
 */
@Service
public class EventService {

    private static final Logger log = LoggerFactory.getLogger(EventService.class);

    @Autowired
    private ApplicationContext context;

    public void publishEvent(Object event) {
        // Spring wraps objects that are not ApplicationEvent instances in a
        // PayloadApplicationEvent.
        context.publishEvent(event);
        log.info("publishEvent: {}", event);
    }
}
