/*
 * Pairs a paper name with its analysis rows; @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.PaperAnalyse;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class PaperAnalyseVo implements Serializable {
    private String paperName;
    private List<PaperAnalyse> paperAnalyseList;
}
