package com.teldatro.training.vo;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 试卷学习 - 统计数据
 * TODO 这部分数据的定义准确性需再确认一次（参与人数、应参与人数、未参与人数等）
 */
@Data
public class PaperStatisticsVo {

    /**
     * Counts default to 0 so an empty paper reports zeros; rates, scores and averages stay null
     * until computed.
     */
    private Integer paperId; //试卷ID

    /* 试卷.参与指标 */
    private Integer participantUserCount = 0; //参与人数=人数全部-未参与人数
    private Integer shouldParticipantUserCount = 0; //应参与人数=试卷用户数
    private Integer notParticipantUserCount = 0; //未参与人数=参与表中参加试卷的用户数
    /**
     * Rates are preformatted strings, so callers display them as given rather than doing
     * arithmetic on them.
     */
    private String participantUserRate; //参与人数占比=参与人数/适用人数

    /* 试卷.批改指标 */
    private Integer participantCount = 0;  //参与次数=参与试卷记录数
    private String participantRate; //参与人次占比 = 参与次数 / 适用人数
    private Integer pendingMarkingCount = 0; //待批阅记录数=参与试卷记录中待批改状态记录数
    private Integer shouldMarkingCount = 0; //应批改记录数=全部参与试卷用户数
    private Integer hasMarkingCount = 0; //已批改记录数=参与试卷记录数中已批改记录

    /* 试卷.得分指标 */
    private Integer passedUserCount = 0; //参与试卷用户数的及格人数=参与试卷用户_及格率 _及格用户
    private String passUserRate; //及格率=及格人数 / 参与人数 = 参与试卷用户_及格率
    private BigDecimal examTotalScore; //总分
    private BigDecimal passScore; //及格分
    private BigDecimal highestScore; //最高分=参与试卷用户最高得分（最大值）
    private BigDecimal lowestScore; //最低分=参与试卷用户最低得分（最小值）
    /**
     * Average score and time spent are Integer, so any fractional part is lost while scores above
     * are BigDecimal.
     */
    private Integer averageScore; //平均分= 累计分数 / 参与人数 = 参与试卷用户_平均得分
    private Integer averageTimeSpent; //平均耗时=全部平均耗时/参与人数
}
