package com.teldatro.training.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class OperateDetailVo {

    private String checkName;

    private int detailNum;

    private float totalScore;

    private float passScore;

    private Integer checkDuration;

    private Integer checkType;

    private Integer checkNumber;

    private String checkScoreChoice;

    private String showName;

    private String organizes;

    private String thumbUrl;

    private Integer isPass;

    private String examinerRemark;

    private Integer myIsPass;

    /**
     * Jackson writes and parses this date in the slash-separated pattern at a fixed GMT+8 offset,
     * not the server's zone.
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy/MM/dd HH:mm:ss")
    private Date finishTime;

    private Long useTime;

    private String examinerShowName;

    private float score;

    private List<Integer> userOperateIdList;

    private List<UserOperateCatagoryVo> catagoryList;

    private String companyName;
}
