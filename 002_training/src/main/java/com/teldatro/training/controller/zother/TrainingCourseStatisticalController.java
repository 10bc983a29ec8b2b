/*
 * Serves course statistics under /training/courseStatistical through a paged list and a per-course
 * detail handler. Each handler reads the current user from Authenticator and passes it, with no
 * null check in this class, to TrainingCourseStatisticalService along with the raw request
 * parameters, then wraps the result in JsonResult.success.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseStatisticalService;
import com.teldatro.training.vo.TrainingCourseVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/courseStatistical")
public class TrainingCourseStatisticalController {

    @Autowired
    private TrainingCourseStatisticalService trainingCourseStatisticalService;

    /**
     * produces labels the returned JSON string as text/html in UTF-8.
     */
    @RequestMapping(value = "/list", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String list(Page page, Integer status, Integer userStatus, String courseName, String startTime, String endTime) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The page is replaced by the service's return value, which is what gets serialized.
        page = trainingCourseStatisticalService.courseStatisticalByPage(page, user, status, userStatus, courseName, startTime, endTime);
        return JsonResult.success(page);
    }

    @RequestMapping(value = "/detail", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String detail(Integer courseId, String roleIds, String organizeIds, Integer userStatus) {
        Users user = Authenticator.getInstance().getCurrentUser();
        TrainingCourseVo trainingCourseVo = trainingCourseStatisticalService.detail(user, courseId, roleIds, organizeIds, userStatus);
        return JsonResult.success(trainingCourseVo);
    }
}
