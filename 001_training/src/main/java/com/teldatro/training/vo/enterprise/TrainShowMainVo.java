/*
 * Declares only a serial version id; instances carry no data of their own.
 */
package com.teldatro.training.vo.enterprise;

import lombok.Data;

import java.io.Serializable;

/**
 * 企业培训展示-主展示
 */
@Data
public class TrainShowMainVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
