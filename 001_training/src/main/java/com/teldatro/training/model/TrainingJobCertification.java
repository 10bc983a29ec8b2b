/*
 * Row of is_training_job_certification mapped by MyBatis-Plus; Lombok @Data generates accessors,
 * equals, hashCode and toString over all fields.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@TableName("is_training_job_certification")
@Data
public class TrainingJobCertification implements Serializable {
	/**
	 * Fixed so serialized copies stay readable after fields are added or removed.
	 */
	private static final long serialVersionUID = -3787349581753830370L;
	/**
	 * The key comes from the database auto-increment; it is null before insert, and MyBatis-Plus
	 * writes the generated value back afterwards.
	 */
	@TableId(type = IdType.AUTO)
	private Integer id;
	private Integer postId;
	private String postName;
	private String certificationName;
	private Integer status;
	private String path;
	private String description;
	private Integer examineType;
	private Integer isGet;
	private Integer certificateId;
	private String certificateName;
	private String certificatePath;
	private Integer isStage;
	private Integer isSync;
	private Integer isCall;
	private Integer joinNumber;
	private Integer enterpriseId;
	private Integer creater;
	private Date createTime;
	private Integer isRemind;
	private Integer awardGold;
}
