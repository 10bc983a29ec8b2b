/*
 * Holds one row of an exam answer-sheet review list: the review record, exam and candidate
 * details, marking status, score, total and where the paper came from. It is a data holder with no
 * behaviour of its own. canReview starts at 1 for every new instance, so a row counts as
 * reviewable until something sets it otherwise.
 */
package com.teldatro.training.vo;

import java.util.Date;

import lombok.Data;

@Data
public class UnReviewListVo {
	
	/** 审核ID */
    private Integer reviewerId;

    /** 任务ID */
    private Integer workId;

    /** 任务名称 */
    private String showName;
    
    /** 用户头像 */
    private String thumbUrl;
    
    
    /** 用户所属机构 */
    private String OrganizeName;
    
    /** 所属批次 */
    private String projectShiftName;

    /** 考试名称 */
    private String workName;

    /** 用户ID */
    private Integer userId;
    
    /** 考试级别 */
    private Integer level;

    /** 考试时间 */
    private Date createTime;

    /** 答案试卷ID */
    private Integer userAnswerId;

    /** 阅卷人标识 */
    private Integer remarker;
    
    /** 阅卷人姓名  */
    private String remarkerName;
    
    /** 阅卷人时间 */
    private Date remarkTime;

    /** 阅卷状态1通过3不通过4未阅卷 */
    private Integer status;
    
    /** 阅卷子表标识 */
    private Integer reviewerStatus;

    /** 考试得分 */
    private Float score;
    
    /** 总分 */
    private int totalNum;

    /** 试卷来源1表名考试2表名项目 */
    private Integer sourceType;
    
    /** 来源项目id，sourceType为2时使用，其他时使用为0 */
    private Integer sourceProjectId;

    /** 来源批次id，sourceType为2时使用，其他时使用为0 */
    private Integer sourceShiftId;	
    
    /** 是否可以阅卷1可以阅卷0不可阅卷 */
    private Integer canReview = 1;
    
    /** 0试卷客观题全为选择题默认系统阅卷 1含有主观题默认人工*/
    private Integer scoreType;

}
