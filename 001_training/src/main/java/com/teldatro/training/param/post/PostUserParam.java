package com.teldatro.training.param.post;

import lombok.Data;

import java.util.List;

@Data
public class PostUserParam {
    private Integer postId;
    private Integer sequenceId;
    private Integer pageSize;
    private Integer pageNumber;
    private Integer isDuty;

    /**
     * 用户类型 0 未加入 1加入并参训 2加入不参训 3本人
     */
    private List<Integer> userStatus;
    private String showName;
    private Integer userId;
    private Integer enterpriseId;
    private List<Integer> userIds;
    /**
     * 完成考试 0 不需要 1 考试合格 2未完成考试
     */
    private Integer finishStatus;

    /**
     * 排序字段 0自定义 1入职日期 2离职日期
     */
    private Integer orderByColumn = 1;
    /**
     * 排序顺序 1升序 2降序
     */
    private Integer orderType = 2;



    /**
     * A Boolean wrapper, so it may be null as well as true or false.
     */
    private Boolean privileged;
}
