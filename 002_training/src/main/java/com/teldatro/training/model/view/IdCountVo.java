package com.teldatro.training.model.view;

import lombok.Data;

import java.io.Serializable;

/**
 * An id with a count, as returned by grouped count queries.
 */
@Data
public class IdCountVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    /**
     * Integer rather than int, so a count that comes back null stays null instead of failing.
     */
    private Integer count;
}
