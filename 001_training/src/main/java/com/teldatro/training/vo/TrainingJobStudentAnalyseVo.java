/*
 * Value object that extends TrainingJobStudentAnalyse with paging fields, employee and
 * organization filters, map details, a time range, two score values and task counts.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingJobStudentAnalyse;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Lombok generates accessors here, and its equals and hashCode use only the fields declared in
 * this class unless callSuper is set, so inherited fields are ignored in comparisons.
 */
@Data
public class TrainingJobStudentAnalyseVo extends TrainingJobStudentAnalyse implements Serializable {

    private static final long serialVersionUID = -8495583327631256223L;
    private Integer pageNumber;
    private Integer pageSize;
    private Integer enterpriseId;

    private String employeeNumber;
    private String userName;
    private String organizeName;
    private Integer dutiesId;
    private String dutiesName;
    private List<String> organizeIds;
    private String certificationName;

    private Integer mapId;

    private Integer mapSort;

    private String mapName;

    private Integer groupType;

    private Date startTime;
    private Date endTime;

    /**
     * Both scores are BigDecimal values, which hold exact decimals.
     */
    private BigDecimal xsScore;

    private BigDecimal xxScore;

    private Integer finishTask;
    private Integer learnTask;

    private Integer jobStatus;

}
