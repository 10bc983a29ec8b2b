/*
 * Spring MVC endpoints under /training/jobMap that create, list, change and inspect training maps
 * and the tasks, certifications, exam counts and app display settings tied to them. Most handlers
 * get the current user from the Authenticator singleton and pass it, with the request values, to
 * TrainingJobMapService. They then wrap the service result with JsonResult, so each handler
 * returns a JSON string. Some handlers first check for a missing user or user id and answer with
 * the bare text "INVALID_TOKEN". Some catch any exception, log it and return an error string. The
 * only state shared between handlers is the injected service and the logger.
 */
package com.teldatro.training.controller.zother;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingAppShow;
import com.teldatro.training.model.TrainingJobMapAndCertification;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobMapService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingJobMapVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingUserPaperVo;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/jobMap")
public class TrainingJobMapController {

    /**
     * Only the catch blocks of saveAppProjectShow, selectPaperCountById,
     * selectLastCertificationList and selectIsFinishProject write to this logger.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingJobMapController.class);

    /**
     * Injected by the container; every handler here delegates its work to this service.
     */
    @Resource
    private TrainingJobMapService trainingJobMapService;

    /**
     * 添加或者编辑培训地图
     *
     * @param jobMap
     * @return
     */
    @RequestMapping(value = "/saveTrainingMap", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveTrainingMap(@RequestBody TrainingJobMapVo jobMap){
        // The name check runs before the save, with the same current user passed to both calls. A
        // name the service reports as in use is answered with error code "NAME_EXISTING", and
        // nothing is written.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (trainingJobMapService.mapNameIsUse(jobMap, user)) {
            return JsonResult.error("NAME_EXISTING", null);
        }
        trainingJobMapService.saveTrainingMap(jobMap, user);
        return JsonResult.success();
    }

    /**
     * 获取培训地图列表
     *
     * @param size
     * @param current
     * @param name
     * @param state
     * @return
     */
    @RequestMapping(value = "/getTrainingMaps", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getTrainingMaps(long size,
                                  long current,
                                  String name,
                                  Integer state){
        Users user = Authenticator.getInstance().getCurrentUser();
        // Builds a MyBatis-Plus page from the raw size and current values; the service fills in
        // its records and total. Both parameters are primitive longs, so a request that omits
        // either cannot be bound.
        IPage<TrainingJobMapVo> page = new Page<>();
        page.setSize(size);
        page.setCurrent(current);
        return JsonResult.success(trainingJobMapService.getTrainingMaps(page, name, state, user));
    }

    @RequestMapping(value = "/updateTrainingState", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String updateTrainingState(HttpServletRequest req, Integer id, Integer state){
        Users user = Authenticator.getInstance().getCurrentUser();

        // Builds an operation log record from the caller's id, group id as enterprise, user name,
        // remote IP, the current time and the terminal read from the request token. It is handed
        // to the service together with the id and the new state.
        LogPojo pojo = new LogPojo();
        pojo.setUserId(user.getId());
        pojo.setOperation("job_map_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        pojo.setI18nKey("operation.job_map_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));
        // The service already returns the response string, so it is passed back without JsonResult
        // wrapping.
        return trainingJobMapService.updateTrainingState(id, state,pojo);
    }

    @RequestMapping(value = "/getTrainingMapDetail", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getTrainingMapDetail(Integer id){
        // No user is passed here, so the detail is looked up by map id alone.
        return JsonResult.success(trainingJobMapService.getTrainingMapDetail(id));
    }

    @RequestMapping(value = "/getTrainingMapCertification", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getTrainingMapCertification(Integer id){
        // Like the detail lookup, this is keyed only by the map id.
        return JsonResult.success(trainingJobMapService.getTrainingMapCertification(id));
    }

    @RequestMapping(value = "/getMapsByUser", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getMapsByUser(){
        Users user = Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(trainingJobMapService.getMapsByUser(user));
    }

    /**
     * The filter arrives as a JSON request body rather than as query parameters.
     */
    @RequestMapping("/selectMapsByMapId")
    @ResponseBody
    public String selectMapsByMapId(@RequestBody TrainingJobMapVo trainingJobMapVo){
        Users user = Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(trainingJobMapService.selectMapsByMapId(trainingJobMapVo, user));
    }

    @RequestMapping(value = "/getUserCertificationByMapId", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getUserCertificationByMapId(Integer mapId, Integer userId){
        Users user = Authenticator.getInstance().getCurrentUser();
        // Both the requested userId and the logged-in user reach the service, which decides how
        // they relate.
        return JsonResult.success(trainingJobMapService.getUserCertificationByMapId(mapId, userId, user));
    }

    @RequestMapping(value = "/selectJobStagesById", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectJobStagesById(Integer id, String versions){
        Users user = Authenticator.getInstance().getCurrentUser();
        // The versions string is passed through unchanged.
        return JsonResult.success(trainingJobMapService.selectJobStagesById(id, user, versions));
    }

    /**
     * 获取用户当前task任务
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/getUserTask", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getUserTask(Integer id){
        Users user = Authenticator.getInstance().getCurrentUser();
        // The service resolves the current task for this id and the logged-in user.
        return JsonResult.success(trainingJobMapService.getUserTask(id, user));
    }

    /**
     * @Description 项目实现APP端展示
     * @param appShow
     * @return String
     **/
    @RequestMapping(value = "/saveAppProjectShow", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveAppProjectShow(@RequestBody TrainingAppShow appShow){
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            // Fields from the logged-in user overwrite any userId, creator, enterprise id or
            // creation time the client put in the body. This keeps those fields tied to the caller
            // rather than to the request content.
            appShow.setUserId(user.getId());
            appShow.setCreateTime(new Date());
            appShow.setCreater(user.getId());
            appShow.setEnterpriseId(user.getGroupId());
            trainingJobMapService.saveAppProjectShow(appShow,user);
            return JsonResult.success();
        } catch (Exception e) {
            log.error("saveAppProjectShow: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/getUserAllTaskByPage", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getUserAllTaskByPage(com.teldatro.training.bo.Page<TrainingJobStageTaskVo> page, Integer taskType, Integer moduleType, Integer version){
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user != null && user.getId() != null) {
            return JsonResult.success(trainingJobMapService.getUserAllTask(page, user, taskType, moduleType, version));
        } else {
            return "INVALID_TOKEN";
        }
    }

    /**
     * @Description 85对接
     * @param
     * @return
     **/
    @RequestMapping(value = "/push85Certification", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String push85Certification(Integer userId ,String postName, String mapName, String isPass, String passTime){
        Users user = Authenticator.getInstance().getCurrentUser();
        // passTime is parsed with DateUtils.FORMAT_SHORT before it reaches the service, and the
        // enterprise comes from the caller's group id. isPass stays a string.
        trainingJobMapService.push85Certification(user.getGroupId(), userId, postName, mapName, isPass, DateUtils.parse(passTime, DateUtils.FORMAT_SHORT));
        return JsonResult.success();
    }

    /**
     * Declared as text/html although a successful body is a JsonResult string. A failure yields
     * the bare text "EXCEPTION", and the stack trace is logged.
     */
    @RequestMapping(value = "/selectPaperCountById", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectPaperCountById(Integer id,Integer sourceType,Integer sourceProjectId,Integer sourceTaskId,Integer sourceShiftId){
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            TrainingUserPaperVo userPaper = trainingJobMapService.selectPaperCountById(id,sourceType,sourceProjectId,sourceTaskId,sourceShiftId,user);
            return JsonResult.success(userPaper);
        } catch (Exception e) {
            log.error("app校验考试是否考过",e);
            return "EXCEPTION";
        }

    }
    
    @RequestMapping(value = "/selectLastCertificationList", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectLastCertificationList(@RequestBody TrainingJobMapAndCertification job){
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            // The service receives the whole request body object together with the caller.
            return JsonResult.success(trainingJobMapService.selectLastCertificationList(job,user));
        } catch (Exception e) {
            log.error("selectLastCertificationList: " + e);
            return JsonResult.error();
        }
    }

    /**
     * Same guard and error pattern as selectLastCertificationList, but the response is declared as
     * text/html.
     */
    @RequestMapping(value = "/selectIsFinishProject", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectIsFinishProject(Integer taskType,Integer id){
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            return JsonResult.success(trainingJobMapService.selectIsFinishProject(taskType, id, user));
        } catch (Exception e) {
            log.error("",e);
            return JsonResult.error();
        }
    }
}
