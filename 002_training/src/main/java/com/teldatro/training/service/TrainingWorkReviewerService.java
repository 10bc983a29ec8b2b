/*
 * Declares review operations for submitted work: paged lists of unreviewed and reviewed items,
 * reading a user's answer, recording a review with score and comment, a review count and
 * notification. Every method except workNotify returns a String.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.ReviewByPageReq;
import com.teldatro.training.vo.UnReviewListVo;

public interface TrainingWorkReviewerService {
    String getUnReviewByPage(Page<UnReviewListVo> page, ReviewByPageReq req, Users user);


    String getUserAnswer(Integer userId, Integer workId);

    /**
     * Takes a termId in addition to the arguments of getUserAnswer.
     */
    String getUserAnswerNew(Integer userId, Integer workId, Integer termId);

    String workReview(ReviewByPageReq request, Users user, Integer workId, Float score, String comment, Integer status);

    String getReviewByPage(Page<UnReviewListVo> vo, ReviewByPageReq request, Users user);

    String getReviewNum(Integer userId, Integer deptId);

    void workNotify();
}
