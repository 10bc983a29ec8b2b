/*
 * Declares only a serial version id; instances carry no data of their own.
 */
package com.teldatro.training.vo.enterprise;

import lombok.Data;

import java.io.Serializable;

/**
 * 企业培训展示-其他展示
 */
@Data
public class TrainShowOtherVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
