package com.teldatro.training.vo;

import com.teldatro.training.model.Users;
import lombok.Data;

@Data
public class PaperDetailExcelVo {
    //userId
    private Integer userId;
    //考试状态
    private Integer status;
    //部门id
    private Integer groupId;
    //阶段考试id
    private Integer trainingId;
    //试卷id
    private Integer paperId;
    //考生名字或者工号
    private String nameOrNumber;
    //excel每行数据的顺序不能变
    //        考生账号 考生姓名 工号 角色 岗位 手机号 所在集团 所在部门 入职日期 上级 上级所在部门 班次 考试状态 累计交卷次数 录屏次数 上次交卷时间 /考试时长/分钟 最新得分 最新IP 最新批卷人 操作
    private String excelStr;
    //异步导出的状态
    private Integer exportStatus;

    private String userName;
    /**
     * Primitive int fields default to 0 when a request leaves them unset, so zero cannot be told
     * apart from absent.
     */
    private int orderBy;
    private int order;
    private Integer userPaperType;
    private Users users;
}
