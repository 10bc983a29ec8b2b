/*
 * Exposes scheduled-job triggers as HTTP endpoints under one base path, so an external scheduler
 * can start each job with a plain request. Each handler forwards a single no-argument call to the
 * injected ScheduleService and returns void, so the response body is empty. The injected service
 * is the only state the endpoints share. addUserViewTimeDay is the one handler with its own logic:
 * it turns optional yyyyMMdd strings into a day-aligned start and end before delegating.
 */
package com.teldatro.training.controller.feign;

import com.teldatro.training.service.ScheduleService;
import com.teldatro.training.util.DateUtils;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 计划任务
 */
@Controller
@RequestMapping("/training/schedule/feign")
public class TrainingScheduleFeign {

    private static final Logger log = LoggerFactory.getLogger(TrainingScheduleFeign.class);

    /**
     * Every endpoint in this controller goes through this one service, one service method per
     * endpoint.
     */
    @Autowired
    private ScheduleService scheduleService;

    /**
     * 过期证书修改状态
     */
    @RequestMapping("/updateCertificateDetailEnd")
    @ResponseBody
    public void updateCertificateDetailEnd() {
        scheduleService.updateCertificateDetailEnd();
    }

    @RequestMapping("/countGroupPeopleSchedule")
    @ResponseBody
    public void countGroupPeopleSchedule() {
        scheduleService.countGroupPeopleSchedule();
    }

    @RequestMapping("/jobCertificationApproveRemind")
    @ResponseBody
    public void jobCertificationApproveRemind() {
        scheduleService.jobCertificationApproveRemind();
    }

    @RequestMapping("/learnShiftStatusNotify")
    @ResponseBody
    public void learnShiftStatusNotify() {
        scheduleService.learnShiftStatusNotify();
    }

    @RequestMapping("/paperStatusSchedule")
    @ResponseBody
    public void paperStatusSchedule() {
        scheduleService.paperStatusSchedule();
    }

    @RequestMapping("/pushManagerByOrganize")
    @ResponseBody
    public void pushManagerByOrganize() {
        scheduleService.pushManagerByOrganize();
    }

    /**
     * 培训课程状态自动更新
     */
    @RequestMapping("/trainingCourseStatusStart")
    @ResponseBody
    public void trainingCourseStatusStart() {
        scheduleService.trainingCourseStatusStart();
    }

    /**
     * 发送培训提醒消息
     */
    @RequestMapping("/sendTrainingNotify")
    @ResponseBody
    public void sendTrainingNotify() {
        scheduleService.sendTrainingNotify();
    }

    /**
     * 考试相关
     * 发送考试即将开始提醒
     */
    @RequestMapping("/sendTrainingRemindExampre")
    @ResponseBody
    public void sendTrainingRemindExampre() {
        scheduleService.sendTrainingRemindExampre();
    }

    /**
     * 考试相关
     * 发送考试已结束未考完提醒，未考试
     */
    @RequestMapping("/sendTrainingRemindUnexamDays")
    @ResponseBody
    public void sendTrainingRemindUnexamDays() {
        scheduleService.sendTrainingRemindUnexamDays();
    }

    /**
     * 考试相关
     * 发送考试已结束未考完提醒，未考试
     */
    @RequestMapping("/sendTrainingUnexam")
    @ResponseBody
    public void sendTrainingUnexam() {
        scheduleService.sendTrainingUnexam();
    }

    @RequestMapping("/updateUserView")
    @ResponseBody
    public void updateUserView() {
        scheduleService.updateUserView();
    }


    /**
     * Like its neighbours, this only triggers the job; any scheduling window or recipient choice
     * happens inside the service.
     */
    @RequestMapping("/workNotify")
    @ResponseBody
    public void workNotify() {
        scheduleService.workNotify();
    }

    /**
     * 工作进度状态处理
     */
    @RequestMapping("/updateWorkStatus")
    @ResponseBody
    public void updateWorkStatus() {
        scheduleService.updateWorkStatus();
    }

    /**
     * 考试相关
     * 考试阅卷人处理
     */
    @RequestMapping("/sendMarkPaperReviewer")
    @ResponseBody
    public void sendMarkPaperReviewer() {
        scheduleService.sendMarkPaperReviewer();
    }

    /**
     * 课程相关
     * 发送课程未开始提醒，根据开始时间处理
     */
    @RequestMapping("/sendTrainingRemindCoursepre")
    @ResponseBody
    public void sendTrainingRemindCoursepre() {
        scheduleService.sendTrainingRemindCoursepre();
    }

    /**
     * 课程相关
     * 发送课程已开始未完成提醒，根据结束时间处理
     */
    @RequestMapping("/sendTrainingRemindCourseing")
    @ResponseBody
    public void sendTrainingRemindCourseing() {
        scheduleService.sendTrainingRemindCourseing();
    }

    /**
     * 课程相关
     * 发送课程已开始未完成提醒，未完成
     */
    @RequestMapping("/sendTrainingRemindUnfinishDays")
    @ResponseBody
    public void sendTrainingRemindUnfinishDays() {
        scheduleService.sendTrainingRemindUnfinishDays();
    }

    /**
     * 课程相关
     * 发送课程已开始未完成提醒，未完成
     */
    @RequestMapping("/sendTrainingRemindUnfinish")
    @ResponseBody
    public void sendTrainingRemindUnfinish() {
        scheduleService.sendTrainingRemindUnfinish();
    }

    /**
     * 发送培训通知给班次阅卷人
     */
    @RequestMapping("/sendTrainingLearnProjectShiftReviewer")
    @ResponseBody
    public void sendTrainingLearnProjectShiftReviewer() {
        scheduleService.sendTrainingLearnProjectShiftReviewer();
    }

    /**
     * 生成每天浏览时长数据，日期缺省时取前一天
     */
    @RequestMapping("/addUserViewTimeDay")
    @ResponseBody
    public void addUserViewTimeDay(String startDate, String endDate) {
        // A missing startDate becomes yesterday, formatted in the same yyyyMMdd pattern that the
        // parse below expects.
        if(startDate == null){
            startDate = DateUtils.format(DateUtils.addDay(new Date(), -1), "yyyyMMdd");
        }
        // endDate is defaulted the same way, so a request with neither parameter covers exactly
        // yesterday.
        if(endDate == null){
            endDate = DateUtils.format(DateUtils.addDay(new Date(), -1), "yyyyMMdd");
        }
        // Parsing and then truncating to the start of the day makes start midnight of startDate.
        Date start = DateUtils.getStartTimeOfDay(DateUtils.parse(startDate, "yyyyMMdd"));
        // end is midnight of the day after endDate, so the whole of endDate falls before end. For
        // startDate = endDate = day D, start is D 00:00 and end is D+1 00:00, which is one full
        // day.
        Date end = DateUtils.getStartTimeOfDay(DateUtils.addDay(DateUtils.parse(endDate, "yyyyMMdd"), 1));
        // The computed pair, not the raw strings, is what the service receives.
        scheduleService.addUserViewTimeDay(start, end);
    }

}
