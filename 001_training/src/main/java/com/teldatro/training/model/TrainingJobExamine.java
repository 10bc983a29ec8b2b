/*
 * Row of is_training_job_examine mapped by MyBatis-Plus, with Lombok @Data accessors; it carries
 * one extra display field that is not a table column.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
@TableName("is_training_job_examine")
public class TrainingJobExamine implements Serializable {

	@TableId(type = IdType.AUTO)
	private Integer id;
	private Integer passStatus;
	private Integer jobId;
	private Integer stageId;
	private Integer userId;
	private Integer shiftTaskId;
	private Integer isAuto;
	private String remark;
	private Integer enterpriseId;
	private Integer creater;
	private LocalDateTime createTime;

	/**
	 * exist = false keeps createrName out of generated SQL, so it stays null unless code sets it
	 * after loading.
	 */
	@TableField(exist = false)
	private String createrName;

}
