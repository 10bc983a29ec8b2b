/*
 * Flat course record with id, name, time range, description, content count, status, creator,
 * creation time and the ids of participating users. stageTaskNum is a primitive int, so it
 * defaults to 0 and can never be null, unlike the wrapper fields. needUserList stays null until it
 * is set.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class OpenCourse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 课程id
     */
    private Integer courseId;

    /**
     * 课程名称
     */
    private String courseName;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 描述
     */
    private String description;

    /**
     * 课程内容数量
     */
    private int stageTaskNum;

    /**
     * 课程状态
     */
    private Integer status;

    /**
     * 创建人
     */
    private Integer creator;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 参与用户
     */
    private List<Integer> needUserList;
}
