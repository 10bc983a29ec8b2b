/*
 * Groups the reviewers of one workflow level with that level's approval status; Lombok @Data
 * supplies the accessors.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingWorkLevelReviewerVo implements Serializable {

    /**
     *  任务执行层级
     */
    private Integer level;

    /**
     * 审批任务状态：0 待审批、1已审批，2撤回,3已过期
     */
    private Integer status;

    /**
     *  执行人列表
     */
    private List<TrainingWorkReviewerVo> reviewerList;
}
