/*
 * Extends the post-user record with display data for one learner: names, department, avatar,
 * status, average study time, module and task counts with completion rates, and the post's
 * modules.
 */
package com.teldatro.training.vo.post;

import com.teldatro.training.model.post.TrainingPostUser;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class PostUserVo extends TrainingPostUser implements Serializable {

    private static final long serialVersionUID = -6636091383068060928L;

    /**
     * 用户显示名
     */
    private String showName;

    /**
     * 用户职位
     */
    private String rankName;

    /**
     * 用户所在部门名称
     */
    private String departmentName;
    /**
     * 岗位类别
     */
    private String studyPostName;

    /**
     * 岗位
     */
    private String postName;

    /**
     * 用户头像
     */
    private String url;

    /**
     * 学习人员状态
     */
    private Integer accountStatus;

    /**
     * 学习平均时长
     */
    private BigDecimal totalTimes;

    /**
     * 模块完成数量
     */
    private Integer moduleFinishNum;

    /**
     * 模块总数量
     */
    private Integer moduleNum;
    /**
     * 模块完成率
     */
    private BigDecimal moduleFinishRate;

    /**
     * 任务数量
     */
    private Integer taskNum;

    /**
     * 任务完成数量
     */
    private Integer taskFinishNum;

    /**
     * 任务完成率
     */
    private BigDecimal taskFinishRate;

    /**
     * 岗位模块集合
     */
    private List<PostModuleVo> postModuleVoList;


    /**
     * Starts every count at 0 and every rate and total at BigDecimal.ZERO, so a new instance
     * reports zero progress instead of null; the strings, accountStatus and postModuleVoList stay
     * null.
     */
    public PostUserVo() {
        this.totalTimes = BigDecimal.ZERO;
        this.moduleFinishNum = 0;
        this.moduleNum = 0;
        this.moduleFinishRate = BigDecimal.ZERO;
        this.taskNum = 0;
        this.taskFinishNum = 0;
        this.taskFinishRate = BigDecimal.ZERO;

    }
}
