/*
 * Exposes course-procurement endpoints under /training/procure. Each one looks up the caller
 * through the Authenticator singleton and passes the work, with that user, to
 * TrainingProcureCourseService. Every handler uses the same guard: the service is called only when
 * a current user with a non-null id exists; otherwise the plain string INVALID_TOKEN is returned
 * instead of a JsonResult. Paging and saving wrap the service result in JsonResult.success, while
 * adding, removing and detaching return the service's string unchanged.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingProcureCourseService;
import com.teldatro.training.vo.TrainingProcureCourseVo;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/training/procure")
public class TrainingProcureCourseController {

    private static final Logger log = LoggerFactory.getLogger(TrainingProcureCourseController.class);

    @Autowired
    private TrainingProcureCourseService trainingProcureCourseService;

    /**
     * 分页查询购买的课程
     *
     * @param page     page
     * @param type     查询被购买还是采购的课程
     * @param courseName 课程名称
     */
    @RequestMapping(value = "/selectTrainingProcureCourseByPage")
    @ResponseBody
    public String selectTrainingProcureCourseByPage(Page<TrainingProcureCourseVo> page,
                                   @RequestParam(value = "type",defaultValue = "0",required = false) int type,
                                   @RequestParam(value = "trainingName",defaultValue = "",required = false) String courseName) {
        // The current user comes from the Authenticator singleton, not from a request parameter. A
        // user object without an id is treated the same as no user at all.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.nonNull(user) && Objects.nonNull(user.getId())) {
            // type defaults to 0, and the trainingName request parameter arrives as courseName
            // with an empty-string default. Both go to the service together with the bound page
            // and the user.
            return JsonResult.success(this.trainingProcureCourseService.selectTrainingProcureCourseByPage(
                    page,
                    type,
                    courseName,
                    user
            ));
        }
        // This is a bare string rather than a JsonResult body, so a client gets this literal
        // instead of JSON when no user is resolved.
        return "INVALID_TOKEN";
    }

    /**
     * 保存 课程采购费用记录
     */
    @RequestMapping(value = "/saveTrainingProcureCourse")
    @ResponseBody
    public String saveTrainingProcureCourse(TrainingProcureCourseVo trainingProcureCourse) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.nonNull(user) && Objects.nonNull(user.getId())) {
            return JsonResult.success(this.trainingProcureCourseService.saveTrainingProcureCourse(trainingProcureCourse,user));
        }
        return "INVALID_TOKEN";
    }

    /**
     * 为组织添加 被购买商城课程 条目
     *
     * @param trainingId   商城课程id
     */
    @RequestMapping(value = "/addTrainingProcureCourse")
    @ResponseBody
    public String addTrainingProcureCourse(@RequestParam(name = "trainingFeeId") int trainingId,
                                           @RequestParam(name = "trainingType",required = false,defaultValue = "0") int trainingType) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.nonNull(user) && Objects.nonNull(user.getId())) {
            // The request parameter trainingFeeId is bound to trainingId, and trainingType
            // defaults to 0. The service's string is returned as is, without a JsonResult wrapper.
            return this.trainingProcureCourseService.addTrainingProcureCourse(trainingId, trainingType,user);
        }
        return "INVALID_TOKEN";
    }

    /**
     * 移除 购买商城课程记录
     */
    @RequestMapping(value = "/removeTrainingProcureCourse")
    @ResponseBody
    public String removeTrainingProcureCourse(@RequestBody TrainingProcureCourseVo trainingProcureCourse) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.nonNull(user) && Objects.nonNull(user.getId())) {
            // Reads a JSON body. Only its fee-id list is passed on; the other fields of the value
            // object are not read here.
            return this.trainingProcureCourseService.removeTrainingProcureCourse(trainingProcureCourse.getTrainingFeeIdList(), user);
        }
        return "INVALID_TOKEN";
    }

    /**
     * 取消 采购课程
     */
    @RequestMapping(value = "/detachTrainging")
    @ResponseBody
    public String detachTrainingProcureCourse(@RequestBody TrainingProcureCourseVo trainingProcureCourse) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.nonNull(user) && Objects.nonNull(user.getId())) {
            // Unlike removal, this passes the body's training-id list rather than the fee-id list.
            return this.trainingProcureCourseService.detachTrainingProcureCourse(trainingProcureCourse.getTrainingIdList(), user);
        }
        return "INVALID_TOKEN";
    }

}
