/*
 * Serializable holder of three int counts; Lombok @Data supplies accessors, and each primitive
 * count defaults to zero when never set.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class MaterialStudyInfo implements Serializable {

    private static final long serialVersionUID = 4735975341311395678L;

    /**
     * 周学习数量
     * */
    private int weekStudyNum;

    /**
     * 总学习数量
     */
    private int totalStudyNum;

    /**
     * 已完成数量
     * */
    private int finishStudyNum;

}
