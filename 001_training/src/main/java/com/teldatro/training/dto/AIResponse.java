/*
 * The body of an AI call's answer, read as a list of strings held under data.
 */
package com.teldatro.training.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class AIResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * AI接口返回数据
     */
    private List<String> data;
}
