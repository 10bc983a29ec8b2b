package com.teldatro.training.vo;

import com.teldatro.training.model.Users;
import lombok.Data;

import java.util.List;

@Data
public class TraineeAnalysisReq {

    /**
     * 关键词
     */
    private String keyWord;
    /**
     * 组织机构id
     */
    private List<String> organizeIds;

    /**
     * 实操考试id
     */
    private Integer operateCheckId;

    /**
     * 开始时间
     */
    private String finishTimeStart;
    /**
     * 结束时间
     */
    private String finishTimeEnd;

    /**
     * 用户信息
     */
    private Users users;
    /**
     * 排序字段 1时长 2次数
     */
    private Integer orderByColumn = 1;
    /**
     * 排序方式 1升序 2降序
     */
    private Integer orderByType = 1;

    /**
     * 状态 0未合格，1合格
     */
    private Integer isPass;
}
