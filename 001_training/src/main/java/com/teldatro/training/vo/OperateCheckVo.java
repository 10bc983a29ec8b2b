package com.teldatro.training.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.vo.unit.UnitShowVo;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class OperateCheckVo {

    /**
    * OperateCheckVo ID
    */

    private Integer id;

    private Date createTime;
    /**
     * 考试创建人ID
     */
    private Integer userId;
    /**
     * 公司ID
     */
    private Integer enterpriseId;
    /**
     * 发布人名称
     */

    private String userName;
    /**
     * 考试名称
     */
    private String checkName ;

    /***
     * 开启时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date startTime;
    /**
     * 截止时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;
    /**
     * 时间状态, 1:进行中
     * 2:待开始
     *3:已结束
     */
    private String timeStatus;

    /***
     * 考试描述
     */
    private String checkDescribe;
    /**
     * 考试模板ID
     */
    private Integer operateTemplateId;

    /**
     * 考试模板名称
     */
    private String  operateTemplateName;
    /**
     * 考试时长
     */
    private Integer checkDuration;
    /**
     * 及格线
     */
    private Integer passLine;
    /**
     * 0-平分  1-均分
     */
    private Integer checkType;
    /**
     * 每套试卷题目数
     */
    private Integer checkNumber;

    /**
     * 分数选择   10-30分
     */
    private String checkScoreChoice;
    /**
     * 检查人员名单
     */
    private List<OperateCheckUserVo> checkExaminerList;

    /**
     * 是否显示考试在视频区域播放   1 是  2 否
     */
    private String isOpenVideo;
    /**
     * 状态, 00:正常, 01:删除, 03锁定
     */
    private Integer status = 0;

    /**
     * 考试总分数
     */
    private float totalScore ;
    /**
     * 合格分数
     */
    private float passScore;
    /**
     * 题目总数
     */
    private int detailNum;
    /**
     * 待答卷人数
     */
    private int checkUserFinishNum;
    /**
     * 检查人员总数
     */
    private int checkUserNum;
    /**
     *  未考试说明
     */
    private String uncheckDescribe;
    /**
     * 检查名单说明
     */
    private String listDescription;
    /**
     * 名单说明用户名称
     */
    private List<UserBo> listDescriptionUserList;

    /**
     * 当前试卷总题数
     */
    private int checkNum;

    /**
     * 所有题量总数目
     */
    private int checkTotalNum;


    /**
     * 是否合格  0,1,2
     * 优-3
     * 良-2
     * 中-1
     * 差-0
     */
    private Integer isPass;

    /**
     * 答卷状态 -1 待作答 0进行中 1 待批阅
     * 2  已批阅
     */
    private int ingStatus =0;

    /**
     * 查询答卷的学员
     */
    private OperateCheckUserVo checkUserInfo;

    /**
     * 是否发送消息  1 是 0 否
     */
    private Integer isSendMessage;

    /**
     * 是否日关考试截止开关 1 已关闭 0 开启
     */
    private Integer isClose;


    /**
     * 考试来源 0 普通考试,5,单次/多次提升总表法1 巡店,2 日报 3双人PK赛
     */
    private Integer source;

    /**
     * 对应business_key  原始业务名称  例如巡店名称
     */
    private String sourceName ;


    /**
     * 真实考试任务ID
     */

    private Integer businessKey;


    /**
     * 操作信息中标题
     */
    private String title;

    /**
     * 任务状态
     */
    private Integer jobStatus;

    /**
     * 是否允许学员申请补考0 不允许 1 允许
     */
    private Integer isApplyOperate;

    /**
     * userGroup and userShowGroup carry no annotations and default to null when unset, so
     * consumers must handle a missing group.
     */
    private UnitGroup userGroup;

    /**
     * Holds the display form of unit groups as UnitShowVo entries; an empty list and null are
     * distinct values once serialized.
     */
    private List<UnitShowVo> userShowGroup;


}
