/*
 * Holds home-page study figures, with the rate and time kept as preformatted strings; Lombok @Data
 * generates the accessors.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 首页学习动态信息
 *
 */
@Data
public class HomeStudyInfo implements Serializable {

    private static final long serialVersionUID = 7692532753096600443L;

    /** 参加人数 */
    int studyNum;

    /** 完成率  */
    String studyRate;

    /** 学习时长 */
    String studyTime;



}
