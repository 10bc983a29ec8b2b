/*
 * Serializable ranking entry that pairs a user's identity, image URL and department with an
 * integer view time and a text study time.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class MemberRankingVo implements Serializable {


    private static final long serialVersionUID = -8083429684942434985L;

    /**
     * userId
     * */
    private Integer userId;


    /**
     * view time
     * */
    private Integer viewTime;

    /**
     * showname
     * */
    private String showName;

    /**
     * staff image
     * */
    private String staffImageUrl;


    /**
     * 部门名称
     * */
    private String organizeName;

    /**
     * 学习时长
     * */
    private String studyTime;
}
