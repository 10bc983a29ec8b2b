/*
 * Carries one course's details and report statistics, plus the users who studied it in userList,
 * as a Lombok @Data bean whose generated getters, setters, equals, hashCode and toString cover
 * every field. Counters declared as int start at 0 when never set, while Integer, Double and
 * BigDecimal fields start as null. Callers must therefore null-check those fields, but they cannot
 * tell an unset int counter from a real zero.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 课程的详细信息更换页面
**/
@Data
public class UserTrainingReportVo implements Serializable {
	


	/**
	 * Fixed so that serialized instances stay readable as fields are added; changing it makes
	 * deserialization of previously written objects fail with InvalidClassException. For the whole
	 * object to serialize, every element of userList must be serializable too.
	 */
	private static final long serialVersionUID = 3989874584787375240L;
    /**
     * 课程id
     */
    private Integer resourceId;
    
    /**
     * 课程名称
     */
    private String trainingName;
    
    /**
     * 是否使用中
     */
    private Integer isUsing;
    
    /**
     * 文件类型
     */
    private Integer fileType;
    
    /**
     * 是否显示
     */
    private Integer isShow;
    
    /**
     * 学习标准时长
     */
    private Double standardTime;
    
    /**
     * 学分
     */
    private BigDecimal score;
    
    /**
     * 是否推荐
     */
    private int recommend;
    
    /**
     * 创建时间
     */
    private String createTime;
    
    /**
     * 更新时间
     */
    private String updateTime;

    
    /**
     * 资源版本
     */
    private  int version;

    /**
     * 维度浏览人数
     */
    private  Integer viewUserNum;

    /**
     * 维度浏览次数
     */
    private Integer viewTimes;

    /**
     * 学习人数
     */
    private int studyNum;

    /**
     * 点赞人数
     */
    private int likeCount;

    /**
     * 完成人数
     */
    private int finishNum;

    /**
     * 学习时长
     */
    private Double studyTime;

    /**
     * 收藏人数
     */
    private int collectNum;

    /**
     * 评论人数
     */
    private int commentUserNum;

    /**
     * 评论条数
     */
    private int commentNum;

    /**
     * 下载次数
     */
    private int downloads;

    /**
     * 个人学习时长
     */
    private BigDecimal personalStudyTime;


    /**
     * 课程学习进度
     */
    private String courseProgress;


    /**
     * 标准达成率
     */
    private BigDecimal rate;

    /**
     * 有效课程学习时间
     */
    private BigDecimal validStudyTime;

    /**
     * 课程学习总时间
     */
    private BigDecimal totalStudyTime;

    /**
     * 用户列表
     */
    private List<UserTrainingUserVo> userList;


}
