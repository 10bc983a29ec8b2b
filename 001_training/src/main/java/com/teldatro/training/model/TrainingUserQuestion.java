/*
 * Holds one database row of a user's answer to a question inside a user paper, mapped by
 * MyBatis-Plus. It links to other records through userPaperId, paperId, questionId and
 * realQuestionId. The row stores the question text, the options as a JSON string, and the earned
 * and full scores as BigDecimal. It also keeps integer codes for correctness, emptiness, upload,
 * marking and review, plus an attempt number. Lombok generates the accessors, equals, hashCode and
 * toString.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * Compare the score fields with compareTo, since BigDecimal.equals also checks scale, so 2.0 and
 * 2.00 differ, and the generated equals inherits this. Compare the Integer codes by value, not by
 * ==.
 */
@TableName("is_training_user_question")
@Data
public class TrainingUserQuestion implements Serializable {

    /**
     * Changing this constant breaks deserialization of instances serialized before the change.
     */
    private static final long serialVersionUID = 7552574733551435632L;
    /**
     * 用户答案表id
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 创建时间
     */
    private java.util.Date createTime;

    /**
     * 更新时间
     */
    private java.util.Date updateTime;

    /**
     * 题目名称
     */
    private String name;

    /**
     * 题目类型， 0 判断 1 单选 2 多选 3填空 4 简答
     */
    private Integer questionType;

    /**
     * 用户试卷表id
     */
    private Integer userPaperId;

    /**
     * 选项json结构
     */
    private String optionsData;

    /**
     * 是否正确， 0 不正确 1 正确
     */
    private Integer isCorrect;

    /**
     * 题目解析
     */
    private String remark;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 用户所在的企业id
     */
    private Integer enterpriseId;

    /**
     * 原题目id
     */
    private Integer questionId;

    /**
     * 新题目id（试题随机）
     */
    private Integer realQuestionId;

    /**
     * 试卷id
     */
    private Integer paperId;

    /**
     * 题的得分
     */
    private java.math.BigDecimal score;

    /**
     * 题的总分
     */
    private java.math.BigDecimal originScore;

    /**
     * 用户是否有答案，0没有 1 有
     */
    private Integer isEmpty;

    /**
     * 简答题图片路径
     */
    private String picturePath;

    /**
     * 是否上传， 0 未上传 1 已上传
     */
    private Integer isUpload;

    /**
     * 是否批改， 0 未批改 1 已批改
     */
    private Integer isMark;

    /**
     * 批注
     */
    private String comment;

    /**
     * 是否复核
     */
    private Integer isReviewed;

    /**
     * 用户第几次回答此题
     */
    private Integer userQuestionType;
}
