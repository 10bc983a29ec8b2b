/*
 * Serializable holder pairing a list of per-user ranking rows with one set of my-prefixed fields
 * for a single user.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingPaperRankingVo implements Serializable {

    private static final long serialVersionUID = 3615706930907081896L;

    private List<TrainingPaperRankingUserVo> userList;

    private Integer myRanking;

    private String userName;

    /**
     * Defaults to 0.0, so it is never null unless explicitly set so.
     */
    private Double myScore = 0.0;

    private String myImageUrl;
}
