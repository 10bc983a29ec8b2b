/*
 * Declares only a serial version id; instances carry no data of their own.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 证书管理员
 */
@Data
public class TrainingCertificateManagerVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
