package com.teldatro.training.bo;

import java.io.Serializable;

import lombok.Data;

/**
 * A user as the paper, examiner and check views list them (filled from the organize service's
 * UsersPojo or a visitor's login record).
 */
@Data
public class UserBo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Lombok's equals compares all five fields, so two entries with the same id but a different
     * showName are not equal.
     */
    private Integer id;

    private String userName;

    private String showName;

    private String thumbUrl;

    /** the user's organization name */
    private String organizes;
}
