/*
 * Maps one row of is_training_work: an assignment with a passType, full and pass scores, a start
 * and end time, status, review type and resubmit switch. It is owned by enterpriseId and carries
 * audit fields.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@TableName("is_training_work")
public class TrainingWork implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String workName;

    private Integer passType;

    /**
     * fullScore and passScore are BigDecimal; compare them with compareTo, because equals also
     * compares scale, so 2.0 and 2.00 differ.
     */
    private BigDecimal fullScore;

    private BigDecimal passScore;

    private Date startTime;

    private Date endTime;

    private Integer status;

    private Integer sourceType;

    private Integer sourceWorkId;

    private Integer reviewType;

    private Integer enterpriseId;

    private Integer isResubmit;

    private Date createTime;

    private Integer creater;

    private Date updateTime;

    private Integer updater;
}
