/*
 * Extends a job certification record with display and progress data: the creator name, user lists,
 * a stage list, lock and status flags, task counts, and the name and image of the level above.
 * Lombok @Data adds accessors, equals, hashCode and toString. Its equals and hashCode cover only
 * the fields declared here, so inherited fields do not affect equality.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.Users;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class TrainingJobCertificationVo extends TrainingJobCertification implements Serializable {

    private static final long serialVersionUID = 855908564242664574L;
    private String createName;	//创建人名称

    private List<Users> managerList;

    private List<Users> examinerList;

    private List<Users> offlineList;

    private List<Users> offlineRoleList;

    private List<TrainingJobStageVo> jobStageList;

    private Integer readyNum;   //预备天数
    private Integer goNum;      //晋升天数
    private Integer isGetMap;   //是否获取map
    private String mapName;

    /**
     * This is a primitive int, so an unset value reads as 0, which by its comment means the
     * current level.
     */
    private int isCurrent;    //当前等级：0代表当前等级，1代表下一级，2代表上一级
    private Integer status;     //状态 0启用(锁定) 1停用(已解锁) 2待认证
    private Integer passStatus = 0;    //前一个阶段是否通过（0通过，1未通过）
    private Integer taskCount;    //待完成任务数
    private Integer finishCount;  //已完成任务数
    private Integer sort;         //排数

    private String userCertificatePath;     //上阶认证图片
    private String upperMapName;            //上阶认证名称

    /**
     * These two counters start at 0, while the other counters stay null until they are set.
     */
    private Integer jobNumber = 0;       //任务数量(根据不同情况做区分)
    private Integer peopleNumber = 0;    //参与总人数(根据不同情况做区分)
    private Integer finishNumber;        //累计完成数量
    private Integer mapId;               //上一级认证id

    private Integer limitNum;           //执行任务次数
    private Integer lastSort;           //上一层任务
    private Integer isLock;             //是否有锁 1:锁定
    private Date finishTime;
    private Integer awardGold;
}
