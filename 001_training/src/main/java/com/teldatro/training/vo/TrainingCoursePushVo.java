/*
 * Adds to the TrainingCoursePush model the list of user ids a push should go to; the list is null
 * until set.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingCoursePush;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingCoursePushVo extends TrainingCoursePush implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 指定推送的用户id
     */
    private List<Integer> userIdList;
}
