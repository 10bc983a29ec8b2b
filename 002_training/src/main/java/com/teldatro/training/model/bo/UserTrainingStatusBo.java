/*
 * Per-user training status: a completion flag that defaults to false, plus a view count.
 */
package com.teldatro.training.model.bo;

import lombok.Data;

/**
 * @Desc 用户培训状态是否完成
 */
@Data
public class UserTrainingStatusBo {

    private  Integer userId;

    private boolean IsFinish;

    private Integer viewTimes;
}
