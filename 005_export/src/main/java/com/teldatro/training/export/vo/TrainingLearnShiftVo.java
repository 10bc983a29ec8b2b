/*
 * Carries a training shift record together with extra display values, such as related names,
 * manager and document lists, and several counts, which the export code reads through
 * Lombok-generated accessors.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingLearnShift;
import com.teldatro.training.export.model.TrainingProjectDocument;
import com.teldatro.training.export.model.Users;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.io.Serializable;
import java.util.List;

/**
 * Equality and hash codes compare only the fields declared here, so two objects that differ only
 * in inherited shift fields count as equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class TrainingLearnShiftVo extends TrainingLearnShift implements Serializable {

    private static final long serialVersionUID = 8745540588303903920L;

    @Getter
    private String shiftName;

    @Getter
    private String creatorName;

    @Getter
    private List<Users> shiftManagers;

    @Getter
    private String userName;

    @Getter
    private List<TrainingProjectDocument> documentList;

    /**
     * These counts are held as strings, unlike the integer counts further down, so callers must
     * parse them before doing arithmetic.
     */
    @Getter
    private String shiftNum;

    @Getter
    private String finishNum;

    @Getter
    private String notNum;

    @Getter
    private String waitNum;

    @Getter
    private String goingNum;

    @Getter
    private String closingNum;

    @Getter
    private String organizeName;

    @Getter
    private Integer classNum;

    @Getter
    private Integer passNum;

    @Getter
    private Integer shiftCount;

    @Getter
    private String trainingName;

    @Getter
    private Integer trainingType;

    @Getter
    private String trainDuration;

    @Getter
    private Integer trainingId;

    @Getter
    private Integer finishCount;
}
