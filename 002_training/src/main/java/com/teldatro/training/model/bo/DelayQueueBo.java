package com.teldatro.training.model.bo;

import lombok.Data;

import java.io.Serializable;

/**
 * A message put on the delay queue: it is delivered to routingKey once expiration (ms) has passed.
 */
@Data
public class DelayQueueBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String businessName;

    private String routingKey;

    /**
     * Boxed Long, so it is null when left unset; nothing here supplies a default delay.
     */
    private Long expiration;

    private String msg;
}
