/*
 * Carries the filters, sort choice and grading values for a paged review query. Lombok @Data
 * generates the getters, setters, equals, hashCode and toString, and the class holds no logic of
 * its own. Every field is an object type, so any field a caller does not set stays null.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class ReviewByPageReq {
    /**
     * 回答者
     */
    private String showName;

    /**
     * 类型转换为date
     */
    private String startTime;

    /**
     * 类型转换为date
     */
    private String endTime;


    /**
     * These Date fields sit beside the String startTime and endTime, and nothing in this class
     * converts one form into the other, so a caller has to fill both.
     */
    private Date myStartTime;
    private Date myEndTime;

    /**
     * 测试名称
     */
    private String workName;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 来源类型
     */
    private Integer sourceType;


    /**
     * 测试类型,1:互动考试(培训中心) 2：手机考试（巡店开始、人脸识别考试）
     */
    private String sourceTypes;


    /**
     * 来源工作项目id
     */
    private Integer sourceProjectId;

    /**
     * 排序状态
     */
    private Integer sortStatus;

    /**
     * 回答ID
     */
    private Integer answerId;

    /**
     * 类型区分，1:自测(个人)，2:考试（培训中心，巡店）
     */
    private Integer statusType;

    /**
     * This list sits beside the single status field, and this class does not tie the two together.
     */
    private List<Integer> statusList;

    /**
     * 状态，0:未批阅，1:已批阅
     */
    private Integer status;

    /**
     * 用户回答id
     */
    private Integer userAnswerId;

    /**
     * 批阅分数
     */
    private Float score;

    /**
     * 评语
     */
    private String comment;

    /**
     * 是否合格
     */
    private Integer isPass;

    /**
     * 是否拒绝
     */
    private Integer isReject;
}
