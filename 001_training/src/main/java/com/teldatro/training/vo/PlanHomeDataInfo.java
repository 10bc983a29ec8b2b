/*
 * Serializable holder of three plan counts, with accessors generated by Lombok's @Data.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class PlanHomeDataInfo implements Serializable {
    private static final long serialVersionUID = -4436839483102275083L;
    private int planNum;
    private int planCoverNum;
    private int planFinishNum;
}
