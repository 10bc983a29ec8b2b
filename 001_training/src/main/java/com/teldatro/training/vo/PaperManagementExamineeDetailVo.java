/*
 * Serializable row for one examinee's paper attempt, combining account and organisation details,
 * timing, score, screen-switch count, pass state and reviewer with ids that link back to the user,
 * supervisor, shift and user-paper records.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaperManagementExamineeDetailVo implements Serializable {
    private String userAccount;
    private String userName;
    private String userNumber;
    private String role;
    private String post;
    private String mobilePhone;
    private String deptName;
    private String onboardingDate;
    private String parentName;
    private String shiftName;
    private Integer userPaperState;
    private Date startTime;
    private Date updateTime;
    private Date submitTime;
    private Date joinPaperTime;
    /**
     * Unlike the Date timestamps above it, answerTime is a String, so it holds already formatted
     * text.
     */
    private String answerTime;
    private BigDecimal score;
    private Integer cutScreenCount;
    private String ip;
    private Integer userPassState;
    private String reviewerName;
    private Integer takePaperNum;
    private Integer userId;
    private Integer parentUserId;
    private Integer userType;
    private Integer shiftId;
    private Integer userPaperId;
}
