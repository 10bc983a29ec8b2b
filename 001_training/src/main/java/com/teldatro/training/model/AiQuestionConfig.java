/*
 * Maps one row of the is_training_ai_question_config table as a MyBatis-Plus entity holding an
 * enterpriseId and several integer settings. Lombok's @Data supplies the getters, setters, equals,
 * hashCode and toString.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_ai_question_config")
public class AiQuestionConfig implements Serializable {

    private static final long serialVersionUID = -190632471068808487L;

    /**
     * Leave this null before an insert. The database auto-increment assigns the value, and
     * MyBatis-Plus writes the generated key back into this field.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Date createTime;

    private Integer enterpriseId;

    private Integer questionNum;

    private Integer questionSize;

    private Integer coachTime;

    private Integer useCoachTime;

    private Integer questionLimit;

    private Integer questionUseLimit;

    private Integer isSearchOnline;

    private Integer limitToken;
}
