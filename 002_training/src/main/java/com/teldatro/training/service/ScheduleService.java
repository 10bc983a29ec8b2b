/*
 * Declares scheduled jobs as methods. Every one except addUserViewTimeDay takes no arguments and
 * returns nothing, so each job must find its own data and can report failure only by throwing.
 */
package com.teldatro.training.service;

import java.util.Date;

public interface ScheduleService {

    void updateCertificateDetailEnd();

    void countGroupPeopleSchedule();

    void jobCertificationApproveRemind();

    void learnShiftStatusNotify();

    void paperStatusSchedule();

    void pushManagerByOrganize();

    void trainingCourseStatusStart();

    void sendTrainingNotify();

    void sendTrainingRemindExampre();

    void sendTrainingRemindUnexamDays();

    void sendTrainingUnexam();

    void updateUserView();

    void workNotify();

    void updateWorkStatus();

    void sendTrainingRemindCoursepre();

    void sendTrainingRemindCourseing();

    void sendTrainingRemindUnfinishDays();

    void sendTrainingRemindUnfinish();

    void sendTrainingLearnProjectShiftReviewer();

    void sendMarkPaperReviewer();

    /**
     * This is the only job given a time window, passed as a begin and an end Date.
     */
    void addUserViewTimeDay(Date beginTime, Date endTime);
}
