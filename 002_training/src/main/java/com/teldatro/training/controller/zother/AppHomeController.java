/*
 * Serves app home-page statistics under /training/app/home. Each endpoint builds a date window
 * from an optional type code, takes the current user's group id and user id from Authenticator,
 * and returns TrainingHomePageService's string for that window as the response body. With no type,
 * or any code other than 0, 2 or 3, the window is today. Code 2 starts it on this week's Monday, 3
 * on the first of the month, and 0 moves both bounds back one day. The window logic is copied into
 * all eight methods, so a rule change must be made in each copy.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingHomePageService;
import com.teldatro.training.util.DateUtils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * app首页控制类
 * </p>
 */
@Controller
@RequestMapping("/training/app/home")
public class AppHomeController {

    private static final Logger log = LoggerFactory.getLogger(AppHomeController.class);

    @Autowired
    private TrainingHomePageService trainingHomePageService;

    /**
     * 学习情况
     *
     * @param type
     * @return
     */
    @RequestMapping("/getStudyInfo")
    @ResponseBody
    public String getStudyInfo(Integer type) {
        // The user is dereferenced at the service call without a null check, so this endpoint
        // depends on Authenticator having a current user.
        Users user = Authenticator.getInstance().getCurrentUser();
        // Each bound starts from its own new Date(), giving today's start and end as DateUtils
        // computes them; that is the default window.
        Date startTime = DateUtils.getStartTimeOfDay(new Date());
        Date endTime = DateUtils.getEndTimeOfDay(new Date());
        // A null type keeps the today window. type == 2 unboxes the Integer and compares by value.
        // A code such as 1 matches no branch and also stays on today.
        if (type != null) {
            if (type == 2) {
                //本周
                LocalDate mondayDate = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                // previousOrSame keeps today if it is Monday and otherwise steps back; for
                // example, a Thursday yields the Monday three days earlier. That day's midnight in
                // the JVM default zone becomes the start, while endTime stays at the end of today.
                Date date = Date.from(mondayDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 3) {
                //本月
                LocalDate firstDayOfMonth = LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
                // firstDayOfMonth turns, for example, day 20 into day 1 of the same month, so the
                // window runs from day 1 through the end of today.
                Date date = Date.from(firstDayOfMonth.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 0) {
                //昨天
                startTime = DateUtils.addDay(startTime, -1);
                // Both bounds move back together by addDay(-1), so the window keeps the same
                // one-day span as the default, one day earlier.
                endTime = DateUtils.addDay(endTime, -1);
            }
        }
        // Group id, user id and the two bounds go to the service in that order, and its string is
        // written to the body unchanged.
        return trainingHomePageService.getStudyInfo(user.getGroupId(), user.getId(), startTime, endTime);
    }

    /**
     * 资料概况
     *
     * @param type
     * @return
     */
    @RequestMapping("/getProjectDataInfo")
    @ResponseBody
    public String getProjectDataInfo(Integer type) {
        // Same user lookup and window rules as getStudyInfo. Only the service method called at the
        // end differs.
        Users user = Authenticator.getInstance().getCurrentUser();
        Date startTime = DateUtils.getStartTimeOfDay(new Date());
        Date endTime = DateUtils.getEndTimeOfDay(new Date());
        if (type != null) {
            // Code 2 again anchors the start at this week's Monday, local midnight, and leaves the
            // end at today's end.
            if (type == 2) {
                //本周
                LocalDate mondayDate = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                Date date = Date.from(mondayDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 3) {
                //本月
                LocalDate firstDayOfMonth = LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
                // The month start comes from LocalDate.now() in the JVM default zone, so near
                // midnight the window follows the server clock, not the client's.
                Date date = Date.from(firstDayOfMonth.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 0) {
                //昨天
                startTime = DateUtils.addDay(startTime, -1);
                endTime = DateUtils.addDay(endTime, -1);
            }
        }
        // Project data figures are requested for this group and user over the chosen window.
        return trainingHomePageService.getProjectDataInfo(user.getGroupId(), user.getId(), startTime, endTime);
    }

    /**
     * 课程概况
     *
     * @param type
     * @return
     */
    @RequestMapping("/getPlanDataInfo")
    @ResponseBody
    public String getPlanDataInfo(Integer type) {
        // The window is computed exactly as in the other endpoints, so an unlisted code yields
        // today's window here too.
        Users user = Authenticator.getInstance().getCurrentUser();
        Date startTime = DateUtils.getStartTimeOfDay(new Date());
        Date endTime = DateUtils.getEndTimeOfDay(new Date());
        if (type != null) {
            if (type == 2) {
                //本周
                LocalDate mondayDate = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                Date date = Date.from(mondayDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
                // Passing the Monday date back through getStartTimeOfDay keeps the start at the
                // beginning of that day, whatever DateUtils treats as day start.
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 3) {
                //本月
                LocalDate firstDayOfMonth = LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
                Date date = Date.from(firstDayOfMonth.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 0) {
                //昨天
                startTime = DateUtils.addDay(startTime, -1);
                endTime = DateUtils.addDay(endTime, -1);
            }
        }
        // Plan data is requested with the same four arguments as the other endpoints.
        return trainingHomePageService.getPlanDataInfo(user.getGroupId(), user.getId(), startTime, endTime);
    }

    /**
     * 培训概况
     *
     * @param type
     * @return
     */
    @RequestMapping("/getTrainingDataInfo")
    @ResponseBody
    public String getTrainingDataInfo(Integer type) {
        // Training figures use the identical lookup; a missing current user fails at getGroupId
        // below.
        Users user = Authenticator.getInstance().getCurrentUser();
        Date startTime = DateUtils.getStartTimeOfDay(new Date());
        Date endTime = DateUtils.getEndTimeOfDay(new Date());
        if (type != null) {
            if (type == 2) {
                //本周
                LocalDate mondayDate = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                Date date = Date.from(mondayDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 3) {
                //本月
                LocalDate firstDayOfMonth = LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
                Date date = Date.from(firstDayOfMonth.atStartOfDay(ZoneId.systemDefault()).toInstant());
                // The end bound is not moved in this branch, so month-to-date windows grow by one
                // day as the month advances.
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 0) {
                //昨天
                startTime = DateUtils.addDay(startTime, -1);
                endTime = DateUtils.addDay(endTime, -1);
            }
        }
        // Training data for the group and user is returned over the computed window.
        return trainingHomePageService.getTrainingDataInfo(user.getGroupId(), user.getId(), startTime, endTime);
    }

    /**
     * 运营概况
     *
     * @param type
     * @return
     */
    @RequestMapping("/getOperateDataInfo")
    @ResponseBody
    public String getOperateDataInfo(Integer type) {
        // Operation figures share the same window derivation; only the service call differs.
        Users user = Authenticator.getInstance().getCurrentUser();
        Date startTime = DateUtils.getStartTimeOfDay(new Date());
        Date endTime = DateUtils.getEndTimeOfDay(new Date());
        if (type != null) {
            if (type == 2) {
                //本周
                LocalDate mondayDate = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                Date date = Date.from(mondayDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 3) {
                //本月
                LocalDate firstDayOfMonth = LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
                Date date = Date.from(firstDayOfMonth.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 0) {
                //昨天
                startTime = DateUtils.addDay(startTime, -1);
                // Without shifting endTime, the yesterday window would stretch from yesterday's
                // start to today's end, covering two days.
                endTime = DateUtils.addDay(endTime, -1);
            }
        }
        // Operation data is requested with group id, user id and the window.
        return trainingHomePageService.getOperateDataInfo(user.getGroupId(), user.getId(), startTime, endTime);
    }

    /**
     * 考试概况
     *
     * @param type
     * @return
     */
    @RequestMapping("/getPaperDataInfo")
    @ResponseBody
    public String getPaperDataInfo(Integer type) {
        // Exam figures use the same window rules; type null means today.
        Users user = Authenticator.getInstance().getCurrentUser();
        Date startTime = DateUtils.getStartTimeOfDay(new Date());
        Date endTime = DateUtils.getEndTimeOfDay(new Date());
        if (type != null) {
            if (type == 2) {
                //本周
                LocalDate mondayDate = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                Date date = Date.from(mondayDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 3) {
                //本月
                LocalDate firstDayOfMonth = LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
                Date date = Date.from(firstDayOfMonth.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 0) {
                //昨天
                startTime = DateUtils.addDay(startTime, -1);
                endTime = DateUtils.addDay(endTime, -1);
            }
        }
        // Exam data for the group and user over the chosen window.
        return trainingHomePageService.getPaperDataInfo(user.getGroupId(), user.getId(), startTime, endTime);
    }


    /**
     * 集团的培训运营排行和个人的培训排行
     *
     * @param type
     * @return
     */
    @RequestMapping("/getTrainingRanking")
    @ResponseBody
    public String getTrainingRanking(Integer type) {
        // Ranking uses the same window logic. The user's group id and user id are both passed, so
        // the service receives group-level and personal scope together.
        Users user = Authenticator.getInstance().getCurrentUser();
        Date startTime = DateUtils.getStartTimeOfDay(new Date());
        Date endTime = DateUtils.getEndTimeOfDay(new Date());
        if (type != null) {
            if (type == 2) {
                //本周
                LocalDate mondayDate = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                Date date = Date.from(mondayDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 3) {
                //本月
                LocalDate firstDayOfMonth = LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
                Date date = Date.from(firstDayOfMonth.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 0) {
                //昨天
                startTime = DateUtils.addDay(startTime, -1);
                endTime = DateUtils.addDay(endTime, -1);
            }
        }
        // Training ranking is computed by the service for the chosen window.
        return trainingHomePageService.getTrainingRanking(user.getGroupId(), user.getId(), startTime, endTime);
    }

    /**
     * 区域和岗位的培训完成情况
     *
     * @param type
     * @return
     */
    @RequestMapping("/getMemberRanking")
    @ResponseBody
    public String getMemberRanking(Integer type) {
        // Member ranking shares the window logic and user scoping of the other endpoints.
        Users user = Authenticator.getInstance().getCurrentUser();
        Date startTime = DateUtils.getStartTimeOfDay(new Date());
        Date endTime = DateUtils.getEndTimeOfDay(new Date());
        if (type != null) {
            if (type == 2) {
                //本周
                LocalDate mondayDate = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                Date date = Date.from(mondayDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 3) {
                //本月
                LocalDate firstDayOfMonth = LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
                Date date = Date.from(firstDayOfMonth.atStartOfDay(ZoneId.systemDefault()).toInstant());
                startTime = DateUtils.getStartTimeOfDay(date);
            } else if (type == 0) {
                //昨天
                startTime = DateUtils.addDay(startTime, -1);
                endTime = DateUtils.addDay(endTime, -1);
            }
        }
        // Completion data is fetched for the group and user over the window.
        return trainingHomePageService.getMemberRanking(user.getGroupId(), user.getId(), startTime, endTime);
    }
}
