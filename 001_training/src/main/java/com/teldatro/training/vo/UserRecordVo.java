package com.teldatro.training.vo;

import com.teldatro.training.model.CoachUserRecordScene;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName UserRecordVo
 * @Description 用于接口返回 考试记录
 */
@Data
public class UserRecordVo implements Serializable {

    /**
     * 考试记录id
     */
    private Integer userRecordId;

    /**
     * 是否考试
     */
    private Integer isExam;

    /**
     * 考试得分情况
     */
    private List<CoachUserRecordScene> sceneList;

}
