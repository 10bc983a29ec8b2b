/*
 * Holds one exam paper's display data: its title, state, creator, project, time window, linked
 * exam, total and pass scores, publishing scope by department/group and by person, and attendance
 * figures. Lombok supplies the accessors. Counters start at 0 and rates at BigDecimal.ZERO, so a
 * paper with no results reports zeros rather than nulls.
 */
package com.teldatro.training.vo.paper;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class PaperView implements Serializable {

    /**
     * Fixed so that deserializing stays compatible, rather than relying on a UID the JVM computes
     * from the class shape.
     */
    private static final long serialVersionUID = 1693920590342071104L;

    // 试卷id
    private Integer id;

    // 试卷标题
    private String title;

    // 试卷状态
    private Integer paperState;

    // 创建人（用户）
    private Integer creater;

    // 创建人姓名
    private String createName;

    // 项目
    private Integer projectShow;

    // 项目名称
    private String projectName;

    // 开始时间
    private Date startTime;

    // 结束时间
    private Date endTime;

    // 考试id
    private Integer examId;

    // 考试名称
    private String examName;

    // 总分
    private BigDecimal totalScore;

    // 及格分数
    private BigDecimal passScore;

    // 发布范围（部门/小组）
    private PaperDepView paperDepView;

    // 发布范围（人员）
    private PaperUserView PaperUserView;

    // 覆盖人数
    private Integer coverNum = 0;

    // 参考人数
    private Integer referenceNum =0;

    // 通过人数
    private Integer passNum =0;

    // 提交率
    private BigDecimal submitRate = BigDecimal.ZERO;

    // 及格率
    private BigDecimal passRate = BigDecimal.ZERO;
}
