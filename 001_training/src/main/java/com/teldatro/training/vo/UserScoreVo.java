package com.teldatro.training.vo;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * @ClassName UserScoreVo
 * @Description 点扫用户 - 返回类
 */
@Data
public class UserScoreVo {

    /**
     * 培训记录 id
     */
    private int trainingId;

    /**
     * 评分列表
     */
    private List<UserScore> scoreList;

    /**
     * 共计评分数值
     */
    private int count;

    /**
     * 共计评分
     */
    private BigDecimal score;

}
