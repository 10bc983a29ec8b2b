/*
 * One examiner or trainee row in an operate check. It holds ids, names, avatar and departments,
 * the required and completed check counts, score, pass flag, finish time and UserOperate records.
 * Only score has a default, 0F. Both counts, isPass and operateList start null, so guard them
 * before arithmetic or iteration.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.UserOperate;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class OperateCheckUserVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 考官/学员id（提交时由前端传入）
     */
    private Integer id;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 姓名
     */
    private String showName;

    /**
     * 头像
     */
    private String thumbUrl;

    /**
     * 所属部门
     */
    private String organizes;

    /**
     * 需考核次数
     */
    private Integer checkNumber;

    /**
     * 已考核次数
     */
    private Integer userCheckNumber;

    /**
     * 成绩
     */
    private Float score = 0F;

    /**
     * 是否通过
     */
    private Integer isPass;

    /**
     * 完成时间
     */
    private Date finishTime;

    /**
     * 考核记录
     */
    private List<UserOperate> operateList;
}
