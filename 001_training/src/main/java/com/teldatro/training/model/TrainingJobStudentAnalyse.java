/*
 * MyBatis-Plus entity for is_training_job_student_analyse: one user's result for a job
 * certification, with learn and pass status, a certificate and creation time. The many exist =
 * false fields carry rates, scores, task timing, a job id list and a Users object, and
 * MyBatis-Plus CRUD never reads or writes them to the table. certificateId uses the IGNORED update
 * strategy, so updateById writes it even when null; that is how a certificate link can be cleared
 * back to null, while other fields follow the global strategy. @Data's equals, hashCode and
 * toString include the non-column fields too.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

/**
 * 岗位认证的学员结果
 */
@Data
@TableName("is_training_job_student_analyse")
public class TrainingJobStudentAnalyse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 岗位认证id
     */
    private Integer jobId;

    private Integer learnStatus;

    /**
     * 用户id
     */
    private Integer userId;

    private Integer passStatus;

    /**
     * 证书id
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Integer certificateId;

    /**
     * 创建时间
     */
    private LocalDateTime createTime;

    /**
     * Not a column: MyBatis-Plus leaves exist = false fields out of generated SQL, but they are
     * still serialized because they are not transient.
     */
    @TableField(exist = false)
    private String role;

    @TableField(exist = false)
    private String parentName;

    @TableField(exist = false)
    private Integer parentUserId;

    @TableField(exist = false)
    private String userAccount;

    @TableField(exist = false)
    private BigDecimal jobRate;

    @TableField(exist = false)
    private BigDecimal taskRate;

    @TableField(exist = false)
    private BigDecimal score;

    @TableField(exist = false)
    private Date taskStartTime;

    @TableField(exist = false)
    private Date taskEndTime;

    @TableField(exist = false)
    private String useTime;

    @TableField(exist = false)
    private String taskName;

    @TableField(exist = false)
    private Integer taskType;

    @TableField(exist = false)
    private String taskTime;

    @TableField(exist = false)
    private BigDecimal totalScore;

    @TableField(exist = false)
    private BigDecimal passScore;

    @TableField(exist = false)
    private Integer useCount;

    @TableField(exist = false)
    private List<Integer> jobIdList;

    @TableField(exist = false)
    private Users user;

}
