/*
 * Serializable holder for a training project with its leaders, managers, stage list and
 * participant IDs; Lombok @Data supplies accessors, equals, hashCode and toString, and taskNum is
 * a primitive int, so it defaults to 0 rather than null.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 培训项目 集合
 *
 */
@Data
public class OpenProject implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible across recompiles.
     */
    private static final long serialVersionUID = -4336552858217906615L;

    //索引id
    private Integer projectId;
    //项目名称
    private String projectName;
    // 前缀
    private String prefix;
    //项目类别名称
    private String projectTypeName;

    //描述
    private String description;

    //项目负责人
    private List<Integer> leaderList;
    //任务数量
    private int taskNum;
    //管理人员
    private List<Integer> managerList;
    //阶段列表
    private List<OpenProjectShift> shiftList;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 创建者
     */
    private Integer creator;
    /**
     * 创建时间
     */
    private Date createTime;

    //参与用户
    private List<Integer> needUserList;
}
