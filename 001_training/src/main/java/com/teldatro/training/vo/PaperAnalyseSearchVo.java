/*
 * Holds paper analysis search criteria; @Data supplies accessors, equals, hashCode and toString.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class PaperAnalyseSearchVo  implements Serializable {
    private static final long serialVersionUID = -7965152702813974993L;
    private int paperId;
    private String questionName;
    /**
     * orderBy and order are primitives, so unset values read as 0, not null.
     */
    private int orderBy;
    private int order;
    private Integer userPaperType;
    //学习来源
    private Integer sourceType = 2;
    private Integer shiftId;
}
