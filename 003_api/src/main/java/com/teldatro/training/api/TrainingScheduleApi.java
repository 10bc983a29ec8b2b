/*
 * Declares a Feign client in which each method sends a POST with no parameters and no body to one
 * path of the teldatro-training service. Every method returns void, so the caller reads nothing
 * from the reply. Only an error status reaches the caller, as an exception that Feign throws. No
 * call depends on another or on any shared state, so they can be made in any order.
 */
package com.teldatro.training.api;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * The contextId lets this client exist beside the other clients bound to the same service name
 * without a bean clash.
 */
@FeignClient(value = "teldatro-training", contextId = "TrainingScheduleApi")
public interface TrainingScheduleApi {

    /**
     * The client sends no identifiers, so any choice of which records to act on is made on the
     * server side.
     */
    @PostMapping(value = "/training/schedule/feign/updateCertificateDetailEnd")
    void updateCertificateDetailEnd();

    @PostMapping(value = "/training/schedule/feign/countGroupPeopleSchedule")
    void countGroupPeopleSchedule();

    @PostMapping(value = "/training/schedule/feign/jobCertificationApproveRemind")
    void jobCertificationApproveRemind();

    @PostMapping(value = "/training/schedule/feign/learnShiftStatusNotify")
    void learnShiftStatusNotify();

    @PostMapping(value = "/training/schedule/feign/paperStatusSchedule")
    void paperStatusSchedule();

    @PostMapping(value = "/training/schedule/feign/pushManagerByOrganize")
    void pushManagerByOrganize();

    @PostMapping(value = "/training/schedule/feign/trainingCourseStatusStart")
    void trainingCourseStatusStart();

    @PostMapping(value = "/training/schedule/feign/sendTrainingNotify")
    void sendTrainingNotify();

    @PostMapping(value = "/training/schedule/feign/sendTrainingRemindExampre")
    void sendTrainingRemindExampre();

    @PostMapping(value = "/training/schedule/feign/sendTrainingRemindUnexamDays")
    void sendTrainingRemindUnexamDays();

    @PostMapping(value = "/training/schedule/feign/sendTrainingUnexam")
    void sendTrainingUnexam();

    @PostMapping(value = "/training/schedule/feign/updateUserView")
    void updateUserView();

    @PostMapping(value = "/training/schedule/feign/workNotify")
    void workNotify();

    @PostMapping(value = "/training/schedule/feign/updateWorkStatus")
    void updateWorkStatus();

    /**
     * This method and the next two post to /training/activity/ paths, outside the
     * /training/schedule/feign/ prefix that the other methods use.
     */
    @PostMapping(value = "/training/activity/activityFinish")
    void activityFinish();

    @PostMapping(value = "/training/activity/activityApply")
    void activityApply();

    @PostMapping(value = "/training/activity/activityApplyFinish")
    void activityApplyFinish();

    @PostMapping(value = "/training/schedule/feign/sendMarkPaperReviewer")
    void sendMarkPaperReviewer();

    @PostMapping(value = "/training/schedule/feign/sendTrainingRemindCoursepre")
    void sendTrainingRemindCoursepre();

    @PostMapping(value = "/training/schedule/feign/sendTrainingRemindCourseing")
    void sendTrainingRemindCourseing();

    @PostMapping(value = "/training/schedule/feign/sendTrainingRemindUnfinishDays")
    void sendTrainingRemindUnfinishDays();

    @PostMapping(value = "/training/schedule/feign/sendTrainingRemindUnfinish")
    void sendTrainingRemindUnfinish();

    @PostMapping(value = "/training/schedule/feign/sendTrainingLearnProjectShiftReviewer")
    void sendTrainingLearnProjectShiftReviewer();

    /**
     * Like the rest, this sends an empty POST. Adding an argument here would change the request
     * the server receives.
     */
    @PostMapping(value = "/training/schedule/feign/addUserViewTimeDay")
    void addUserViewTimeDay();

}
