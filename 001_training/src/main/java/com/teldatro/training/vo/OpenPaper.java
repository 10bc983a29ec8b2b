/*
 * Serializable holder for an exam paper together with the IDs of users taking part. Lombok @Data
 * generates getters, setters, equals, hashCode and toString from every field, so the class has no
 * logic of its own.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 考试列表 加上参与用户
 */
@Data
public class OpenPaper implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling; changing it
     * makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 5604891958017417681L;

    //试卷id
    private Integer paperId;
    //试卷名称
    private String paperName;
    //试卷描述
    private String description;
    //试卷类别名称
    private String paperTypeName;
    /**
     * 考试id
     */
    private Integer examId;
    /**
     * 是否培训
     */
    private Integer isTraining;
    //开始时间
    private Date startTime;
    //结束时间
    private Date endTime;
    //考试时长
    private Integer paperTime;
    //通过线
    private Integer passLine;
    /**
     * 考试次数
     */
    private Integer repetitionNum;
    /**
     * 分数查询设置
     */
    private Integer scoreSelect;
    /**
     * 试卷状态
     */
    private Integer paperState;
    /**
     * 创建者
     */
    private Integer creator;
    /**
     * 创建时间
     */
    private Date createTime;

    //参与用户
    private List<Integer> needUserList;
}
