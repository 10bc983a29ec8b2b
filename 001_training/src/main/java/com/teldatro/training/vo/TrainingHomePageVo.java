/*
 * Serializable data holder for a training home page: overview figures for a department over a date
 * range, pass and completion rankings, and per-user map details. Lombok's @Data generates its
 * getters, setters, equals, hashCode and toString, so the class holds no logic of its own.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import lombok.Data;

@Data
public class TrainingHomePageVo implements Serializable {

    /**
     * 主要分为三块
     * 1.主要数据概览
     * 2.完课率排行
     * 3.考试排行
     */

    private static final long serialVersionUID = 5895634545423314111L;

    private Integer depId;
    /**
     * 自主学习人次相关
     */
    private Integer studySelfNum;  //自主学习人次
    /**
     * Most figures are paired with a field of the same name plus Rate. Ratios use BigDecimal,
     * while ranking companions stay Integer.
     */
    private BigDecimal studySelfNumRate;   //自主学习人次比例
    /**
     * 学习人数和学习率
     */
    private Integer learnerNum;  //学习人数
    private BigDecimal learnerNumRate;  //学习人数比例
    /**
     * 总学习时长
     */
    private Integer studySelfTime;   //自主学习时长
    private BigDecimal studySelfTimeRate;  //自主学习时长比例
    private Integer learnTime;		//作业学习时长
    private BigDecimal learnTimeRate;

    /**
     * 人均学习时长
     */
    private Integer perLearnTime;  //人均学习时长
    private BigDecimal perLearnTimeRate;

    private Date startTime; //开始时间
    private Date endTime;	//结束时间
    /**
     * Not derived from startTime and endTime here, so callers must keep the three consistent.
     */
    private Integer days;	//选择日期天数

    /**
     * 学习时长分析图
     */
    private Map<String,Object> dayViewTimes;

    /**
     * 参考考试数据
     */
    private Integer paperUserNum;  //考试人数
    private BigDecimal paperUserNumRate;

    private Integer passNum;	 //通过人数
    private BigDecimal  passNumRate;
    private BigDecimal passRate;	//通过率
    private BigDecimal passRateRate;

    private Integer passRateRinking;  //通过率排行
    private Integer passRateRinkingRate;
    private Integer depNum;		//部门数量
    private Integer  depRinking;	//部门排行
    private Integer	 depRinkingRate;	//部门排行环比


    private Integer finishNum;  //完课人数
    private BigDecimal finishNumRate;
    private BigDecimal finishRate;  //完课率
    private BigDecimal finishRateRate;

    private Integer finishRateRinking;  //完课率排行
    private Integer finishRateRinkingRate;


    /**
     * These per-user fields are separate from the department figures above.
     */
    private String showName;  //姓名
    /**
     * 头像
     */
    private String thumbUrl;
    /**
     * 用户id
     */
    private Integer userId;

    private String mapName;  //完课地图名称

    private  Integer taskNum;	//完课任务数量

    private Integer mapId;	//地图id


    private Integer jobId;

}
