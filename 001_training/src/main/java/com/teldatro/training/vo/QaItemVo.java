/*
 * Has no data fields; every instance is empty and serializes to an empty object.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 问答列表项
 */
@Data
public class QaItemVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
