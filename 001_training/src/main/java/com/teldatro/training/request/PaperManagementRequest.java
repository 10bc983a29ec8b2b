/*
 * Base paper management query that the examinee detail and item analysis requests extend; every
 * field starts null and Lombok supplies plain getters and setters.
 */
package com.teldatro.training.request;

import com.teldatro.training.dto.SortCondition;
import com.teldatro.training.model.Users;
import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.Locale;

@Getter
@Setter
public class PaperManagementRequest {
    private Users user;
    private Integer pageNumber;
    private Integer pageSize;
    private Integer paperId;
    private Integer shiftId;
    private Integer userType;
    private Locale locale;
    private Integer userId;
    private Integer questionId;
    private Integer examQuestionId;
    private Integer userPaperId;
    private Integer isShowRightAnswer;
    /**
     * ExamineeDetailRequest declares its own sortConditions, and for that subclass its accessors
     * override these.
     */
    private List<SortCondition> sortConditions;
    private Integer examClass;
    private Integer turns;
}
