/*
 * Gives static access to the EventService bean and builds typed events for material type counts,
 * material type moves, permission changes and resource deletions before publishing them. The
 * static field is filled in init after injection, so each static method depends on the container
 * having created this bean first.
 */
package com.teldatro.training.event;

import com.teldatro.training.event.model.MaterialTypePermissionChange;
import com.teldatro.training.event.model.MaterialTypeStatCountByMoveEvent;
import com.teldatro.training.event.model.MaterialTypeStatCountEvent;
import com.teldatro.training.event.model.ResourceDeleteEvent;

import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Static entry points for publishing application events.
 */
@Service
public class EventHelper {

    private static final Logger log = LoggerFactory.getLogger(EventHelper.class);

    @Autowired
    private EventService eventService;

    private static EventService sEventService;

    public static EventService get() {
        return sEventService;
    }

    @PostConstruct
    public void init() {
        // Until this runs, get returns null and every publish method throws NullPointerException
        // on the static field.
        sEventService = eventService;
    }

    public static void publishEvent(Object event) {
        sEventService.publishEvent(event);
        // EventService.publishEvent already logs the event, so each call here writes two log lines
        // for the same event.
        log.info("publishEvent: {}", event);
    }

    public static void sendMaterialTypeStatCountEvent(Object source, Integer... materialTypeIdList) {
        // Arrays.asList wraps the varargs array in a fixed-size list; a call with no ids gives an
        // empty list.
        List<Integer> list = Arrays.asList(materialTypeIdList);
        MaterialTypeStatCountEvent e = new MaterialTypeStatCountEvent(source, list);
        // The send methods publish straight to the service, without the extra log line that
        // publishEvent adds.
        sEventService.publishEvent(e);
    }

    public static void sendMaterialTypeStatCountByMoveEvent(Object source, List<Integer> list) {
        MaterialTypeStatCountByMoveEvent e = new MaterialTypeStatCountByMoveEvent(source, list);
        sEventService.publishEvent(e);
    }

    public static void sendMaterialTypePermissionChange(Object source, List<Integer> materialTypeIdList) {
        MaterialTypePermissionChange e = new MaterialTypePermissionChange(source, materialTypeIdList);
        sEventService.publishEvent(e);
    }

    public static void sendResourceDelete(Object source, List<Integer> resourceIdList){
        ResourceDeleteEvent e = new ResourceDeleteEvent(source, resourceIdList);
        sEventService.publishEvent(e);
    }
}
