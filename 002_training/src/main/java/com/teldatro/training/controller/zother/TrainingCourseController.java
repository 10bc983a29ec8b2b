/*
 * Serves the HTTP endpoints under /training/course for training materials, courses with their
 * stages and tasks, course pushes, director settings and several spreadsheet exports. Most
 * handlers read the current user from Authenticator and reply with the bare string INVALID_TOKEN
 * when no user or user id is bound. Otherwise they pass the request object and user to an injected
 * service and wrap the result with JsonResult. The export handlers load one page of up to 9999
 * user-task rows and gather roles, superiors and organization names per user id. They then build
 * an HSSF workbook with headers localized through MessageSource and stream it into the servlet
 * response.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseConfig;
import com.teldatro.training.model.TrainingCourseStage;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingReviewHeadConfig;
import com.teldatro.training.model.Users;
import com.teldatro.training.param.material.MaterialTypeQueryParam;
import com.teldatro.training.service.TrainingCourseConfigService;
import com.teldatro.training.service.TrainingCourseExportService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingReviewConfigService;
import com.teldatro.training.service.TrainingService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.CourseAnalyseSearchVo;
import com.teldatro.training.vo.CoursePushUserVo;
import com.teldatro.training.vo.TrainingCollectionVo;
import com.teldatro.training.vo.TrainingCourseConfigVo;
import com.teldatro.training.vo.TrainingCoursePushVo;
import com.teldatro.training.vo.TrainingCourseStageTaskVo;
import com.teldatro.training.vo.TrainingCourseStageVo;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import com.teldatro.training.vo.TrainingCourseVo;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingsVo;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/course")
public class TrainingCourseController {

    /**
     * Most catch blocks log the exception concatenated into the message, which records only its
     * toString and no stack trace. The write step of selectCoursePaperByExecl is the one place
     * that passes the exception object itself to the logger.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingCourseController.class);

    /**
     * Main collaborator for courses, stages, tasks, relearning, pushes and analysis. Most course
     * endpoints hand it the request object plus the current user and wrap whatever it returns.
     */
    @Autowired
    private TrainingCourseService courseService;

    /**
     * Remote role lookup used only by the student analysis export. That export passes the user ids
     * as one comma-joined string plus the group id. The other exports get roles through
     * userUtilService instead.
     */
    @Autowired
    private RoleApi roleApi;

    /**
     * Returns organization names keyed by user id. The exports call it with a single level in
     * levelList and showDepartment false for the level columns, and with showDepartment true for
     * the column headed by training.course.analysis.dep.
     */
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    
    @Autowired
    private TrainingService trainingService;

    /**
     * Read only in the student analysis export, where the course is fetched by id so that its name
     * can go into the download filename.
     */
    @Autowired
    private TrainingCourseMapper courseMapper;

    /**
     * Read only in the assignment export, where the task is fetched by id so that its name can
     * prefix the download filename.
     */
    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;
    
    /**
     * Supplies per-user lookups keyed by user id: department names through selectOrganizeMap, role
     * lists through selectRolesByUsers and superior names through selectParentMap. Each takes a
     * list of ids and an enterprise or group id.
     */
    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingCourseConfigService trainingCourseConfigService;

    @Autowired
    private TrainingReviewConfigService trainingReviewConfigService;

    /**
     * Resolves every localized column header, status label and limit message. The locale always
     * comes from Authenticator's current client, so a request without a current client cannot
     * build these labels.
     */
    @Autowired
    private MessageSource messageSource;

    @Autowired
    private TrainingCourseExportService trainingCourseExportService;

    /**
     * Used only by selectAppTrainingType to list material types for the app.
     */
    @Autowired
    private MaterialTypeService materialTypeService;

    /*********************************新资讯课堂接口*********************************/
    @RequestMapping(value = "/selectNewTrainingContent", produces = "application/json;charset=UTF-8")
    @ResponseBody
	public String selectNewTrainingContent(@RequestBody TrainingsVo trainingVo) {
        try {
            // When no user is bound or the user has no id, the caller gets the bare string
            // INVALID_TOKEN rather than a JsonResult envelope. The same check and reply recur
            // throughout this controller, so clients must handle both response shapes.
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            return JsonResult.success(trainingService.selectNewTrainingContent(trainingVo, user));
        } catch (Exception e) {
            // Unlike most handlers, which log at error level, this one logs a service failure at
            // info level before returning JsonResult.error().
            log.info("selectNewTrainingContent: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/saveNewTraining", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveNewTraining(@RequestBody TrainingsVo training) {
        // There is no try block here, so exceptions from the name check or from the save propagate
        // out of the handler instead of becoming JsonResult.error().
        Users user=Authenticator.getInstance().getCurrentUser();
        if(user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        // The push text check applies only when customizedPush equals 1; null or any other value
        // skips it. When it applies, both pushTitle and pushMessage must be non-empty. A failure
        // is reported as a success envelope whose data is the code PUSH_CONTENT_EMPTY, so clients
        // have to inspect the payload rather than the envelope status.
        if (training.getCustomizedPush() != null && training.getCustomizedPush() == 1) {
            if (StringUtils.isEmpty(training.getPushTitle()) || StringUtils.isEmpty(training.getPushMessage())) {
                return JsonResult.success("PUSH_CONTENT_EMPTY");
            }
        }
        // A false result from the name check stops the save and returns TRAINING_NAME_EXISTING
        // inside a success envelope. Only a true result reaches saveNewTraining, whose return
        // value becomes the response data.
        if(!trainingService.cheackSameTrainingName(training,user)) {
            return JsonResult.success("TRAINING_NAME_EXISTING");
        }
        return JsonResult.success(trainingService.saveNewTraining(training,user));
    }

    @RequestMapping(value = "/saveChapterAttachSort", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveChapterAttachSort(@RequestBody TrainingsVo training) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // The service result is not used. On success the client receives an empty success
            // envelope.
            trainingService.saveChapterAttachSort(training, user);
            return JsonResult.success();
        } catch (Exception e) {
            log.info("saveChapterAttachSort: " + e);
            return JsonResult.error();
        }
    }
    
    @RequestMapping(value = "/selectNewTrainingByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectNewTrainingByPage(Page<TrainingsVo> page,String title, Integer sourceType, Integer trainingType, Integer status, String userIds,
    		String startTime,String endTime,String startUpdate,String endUpdate,Integer isRecommend,Integer isPaper,Integer newStatus,Integer isShow,Integer isChild,Integer orderByColumn,Integer orderType) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Missing sort settings default to orderByColumn 1 and orderType 2, so the service always
        // receives non-null sort values. Every other filter, including the date strings and
        // userIds, is passed through exactly as bound, with null meaning not supplied.
        orderByColumn = orderByColumn == null ? 1 : orderByColumn;
        orderType = orderType == null ? 2 : orderType;
        // The page object is bound from the request parameters, such as page number and size, and
        // is then replaced by the page the service returns.
        page = trainingService.selectNewTrainingByPage(page,user,title, sourceType, trainingType, status, userIds, startTime, endTime, startUpdate, endUpdate, isRecommend, isPaper, newStatus, isShow, isChild, orderByColumn,orderType);
        return JsonResult.success(page);
    }

    /**
     * app获取资料库分类
     * @return
     */
    @RequestMapping(value = "/selectAppTrainingType", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectAppTrainingType() {
        // This handler takes its user from ContextUtil rather than Authenticator, and the user is
        // handed to the service without a null check here.
        Users user = ContextUtil.getUser();
        MaterialTypeQueryParam param = new MaterialTypeQueryParam();
        // The type name filter is set explicitly to an empty string rather than left null.
        // moduleType 1 and permissionType 1 are fixed here, and their handling lives inside
        // MaterialTypeService.
        param.setMaterialTypeName("");
        param.setModuleType(1);
        int permissionType = 1;
        List<TrainingMaterialTypeVo> list = materialTypeService.selectAllMaterialTypeByPermissionType(param,user, permissionType);
        return JsonResult.success(list);
    }

    @RequestMapping(value = "/selectAppNewTrainingByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectAppNewTrainingByPage(Page<TrainingsVo> page,String title, Integer trainingType, Integer isRecommend, Integer orderBy) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if(user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        // The app listing takes only title, type, recommendation flag and orderBy; unlike the web
        // listing above there are no date, status or sort-column filters.
        page = trainingService.selectAppNewTrainingByPage(page,user,title, trainingType, isRecommend, orderBy);
        return JsonResult.success(page);
    }

    @RequestMapping(value = "/saveTrainingCollection", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveTrainingCollection(@RequestBody TrainingCollectionVo trainingCollectionVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            // The condition is written positively here: the service runs only when a user with an
            // id is present, and every other case falls through to INVALID_TOKEN.
            if(user!=null&&user.getId()!=null){
                trainingService.saveTrainingCollection(trainingCollectionVo, user);
                return JsonResult.success();
            }else {
                return "INVALID_TOKEN";
            }
        } catch (Exception e) {
            log.error("saveTrainingCollection: " + e);
            return JsonResult.error();
        }
    }

    /**
     * 素材库点赞
     * @param trainingCollectionVo
     * @return
     */
    @RequestMapping("/saveTrainingStars")
    @ResponseBody
    public String saveTrainingStars(@RequestBody TrainingCollectionVo trainingCollectionVo) {
        try {
            Users users = Authenticator.getInstance().getCurrentUser();
            if (users == null || users.getId() == null) {
                return "INVALID_TOKEN";
            }
            trainingService.saveTrainingStars(trainingCollectionVo, users);
            return JsonResult.success();
        } catch (Exception e) {
            // This catch block logs only getMessage(), which can be null for exceptions created
            // without a message, so the log line may carry no detail.
            log.error("saveTrainingStars:" + e.getMessage());
            return JsonResult.error();
        }
    }

    @RequestMapping("/selectTrainingCollection")
    @ResponseBody
    public String selectTrainingCollection(@RequestBody TrainingsVo trainingVo) {
        // There is no user check here: whatever Authenticator returns, null included, is passed to
        // the service, and the resulting view object is wrapped in a success envelope.
        Users user=Authenticator.getInstance().getCurrentUser();
        TrainingsVo vo = trainingService.selectTrainingCollection(trainingVo, user);
        return JsonResult.success(vo);
    }

    @RequestMapping(value = "/selectTrainingContent", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectTrainingContent(@RequestBody TrainingsVo trainingVo) {
        // Same shape as selectTrainingCollection: no user check and no try block, so service
        // failures propagate out of the handler.
        Users user=Authenticator.getInstance().getCurrentUser();
        TrainingsVo vo = trainingService.selectTrainingContent(trainingVo, user);
        return JsonResult.success(vo);
    }

    @RequestMapping(value = "/addRecommend", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String addRecommend(@RequestBody TrainingsVo training) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user!=null&&user.getId()!=null){
                // The service reports 1 when the recommendation was added. Any other value is
                // treated as the recommendation limit being reached. The response then carries the
                // localized training.training.push.max message for the client's locale, still
                // inside a success envelope, so clients must inspect the data.
                Integer num = trainingService.addRecommend(training, user);
                if(num == 1){
                    return JsonResult.success();
                }else {
                    Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
                    return JsonResult.success(messageSource.getMessage("training.training.push.max", null, locale));
                }
            }else {
                return "INVALID_TOKEN";
            }
        } catch (Exception e) {
            log.error("addRecommend: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/deleteRecommend", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String deleteRecommend(@RequestBody TrainingsVo training) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user!=null&&user.getId()!=null){
                trainingService.deleteRecommend(training, user);
                return JsonResult.success();
            }else {
                return "INVALID_TOKEN";
            }
        } catch (Exception e) {
            log.error("deleteRecommend: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/selectUsingTraining", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectUsingTraining(@RequestBody List<TrainingsVo> trainingVoList) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user!=null&&user.getId()!=null){
                // The list computed by the service from the submitted trainings is returned as the
                // success data. The submitted list is passed through without any size or content
                // check here.
                List<TrainingsVo> usingList = trainingService.selectUsingTraining(trainingVoList, user);
                return JsonResult.success(usingList);
            }else {
                return "INVALID_TOKEN";
            }
        } catch (Exception e) {
            log.error("selectUsingTraining: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/updateTrainingList", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String updateTrainingList(HttpServletRequest req,@RequestBody List<TrainingsVo> trainingVoList) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user!=null&&user.getId()!=null){
                // An empty list, or one whose first element has no updateType, is rejected with
                // the bare string INVALID_PARAMETER. Only the first element's updateType is
                // inspected here, so later elements are not checked at this point.
                if(CollectionUtils.isEmpty(trainingVoList) || StringUtils.isEmpty(trainingVoList.get(0).getUpdateType())) {
                    return "INVALID_PARAMETER";
                }
                // Builds an operation-log record for the service: user id, operation
                // course_delete, current time, client IP, enterprise (the user's group id), user
                // name, i18n key and the terminal derived from the request token. The record is
                // handed over together with the list, and the service decides what to do with it.
                LogPojo pojo = new LogPojo();
				pojo.setUserId(user.getId());
				pojo.setOperation("course_delete");
				pojo.setCreateTime(new Date());
				pojo.setRemoteIp(req.getRemoteAddr());
				pojo.setEnterpriseId(user.getGroupId());
				pojo.setUserName(user.getUserName());
				pojo.setI18nKey("operation.course_delete.description");
				pojo.setPlatform(CommonUtil.getTerminalByToken(req));

                // The service builds the whole response string, so it is returned as-is without
                // JsonResult wrapping.
                return trainingService.updateTrainingList(trainingVoList, user, pojo);
            }else {
                return "INVALID_TOKEN";
            }
        } catch (Exception e) {
            log.error("saveNewTraining: " + e);
            return JsonResult.error();
        }
    }

    /*********************************新资讯课堂内容接口*********************************/
    @RequestMapping(value = "/selectTrainingCourse", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectTrainingCourse(@RequestBody TrainingCourseVo trainingCourseVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // The course detail returned by the service becomes the success data. A missing user
            // yields INVALID_TOKEN before any lookup.
            return JsonResult.success(courseService.selectTrainingCourse(trainingCourseVo, user));
        } catch (Exception e) {
            log.error("selectTrainingCourse: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/saveTrainingCourse", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveTrainingCourse(@RequestBody TrainingCourseVo trainingCourseVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            return JsonResult.success(courseService.saveTrainingCourse(trainingCourseVo, user));
        } catch (Exception e) {
            log.error("saveTrainingCourse: " + e);
            return JsonResult.error();
        }
    }

    /**
     * 课程复制
     * @return
     */
    @RequestMapping("/saveCopyTrainingCourse")
    @ResponseBody
    public String saveCopyTrainingCourse(@RequestBody TrainingCourseVo trainingCourseVo) {
        // There is no try block here, so a failure while copying the course propagates out of the
        // handler instead of becoming JsonResult.error().
        Users user=Authenticator.getInstance().getCurrentUser();
        if(user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        // Whatever saveCopyTrainingCourse returns is wrapped as the success data.
        return JsonResult.success(courseService.saveCopyTrainingCourse(trainingCourseVo, user));
    }

    @RequestMapping(value = "/updateTrainingCourse", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String updateTrainingCourse(@RequestBody TrainingCourseVo trainingCourseVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // The update result is not used; a completed call returns an empty success envelope.
            courseService.updateTrainingCourse(trainingCourseVo, user);
            return JsonResult.success();
        } catch (Exception e) {
            log.error("updateTrainingCourse: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/deleteCourse", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String deleteCourse(HttpServletRequest req,@RequestBody TrainingCourseVo trainingCourseVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // Builds the same log record shape as updateTrainingList but with operation
            // learning_delete and its matching i18n key. The client IP comes from the servlet
            // request and the terminal comes from the request token.
            LogPojo pojo = new LogPojo();
			pojo.setUserId(user.getId());
			pojo.setOperation("learning_delete");
			pojo.setCreateTime(new Date());
			pojo.setRemoteIp(req.getRemoteAddr());
			pojo.setEnterpriseId(user.getGroupId());
			pojo.setUserName(user.getUserName());
			pojo.setI18nKey("operation.learning_delete.description");
			pojo.setPlatform(CommonUtil.getTerminalByToken(req));

            // The service builds the complete response string, which is returned unwrapped.
            return courseService.deleteCourse(trainingCourseVo, user, pojo);
        } catch (Exception e) {
            log.error("deleteCourse: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/saveTrainingCourseStage", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveTrainingCourseStage(@RequestBody TrainingCourseStageVo trainingCourseStageVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // Whatever the stage save returns is wrapped in the success envelope. Any exception
            // becomes JsonResult.error() after logging.
            return JsonResult.success(courseService.saveTrainingCourseStage(trainingCourseStageVo, user));
        } catch (Exception e) {
            log.error("saveTrainingCourseStage: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/deleteCourseStage", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String deleteCourseStage(@RequestBody TrainingCourseStageVo trainingCourseStageVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // The deletion result is not used, and the client receives an empty success envelope.
            courseService.deleteCourseStage(trainingCourseStageVo, user);
            return JsonResult.success();
        } catch (Exception e) {
            log.error("deleteCourseStage: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/saveTrainingCourseStageTask", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveTrainingCourseStageTask(@RequestBody TrainingCourseStageTaskVo trainingCourseStageTaskVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            return JsonResult.success(courseService.saveTrainingCourseStageTask(trainingCourseStageTaskVo, user));
        } catch (Exception e) {
            log.error("saveTrainingCourseStageTask: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/deleteCourseStageTask", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String deleteCourseStageTask(@RequestBody TrainingCourseStageTaskVo trainingCourseStageTaskVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            courseService.deleteCourseStageTask(trainingCourseStageTaskVo, user);
            return JsonResult.success();
        } catch (Exception e) {
            log.error("deleteCourseStageTask: " + e);
            return JsonResult.error();
        }
    }

    /**
     * Accepts a list of stage entities directly. The client sends each stage with whatever fields
     * the service reads for ordering, and no validation of the list happens in this handler.
     */
    @RequestMapping(value = "/updateStageSort", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String updateStageSort(@RequestBody List<TrainingCourseStage> voList) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // An empty or null list is passed to the service unchanged; what that does is decided
            // there.
            courseService.updateStageSort(voList,user);
            return JsonResult.success();
        } catch (Exception e) {
            log.error("updateStageSort: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/updateTaskSort", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String updateTaskSort(@RequestBody List<TrainingCourseStageTask> voList) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // Task ordering mirrors updateStageSort: the raw task entities go straight to the
            // service with the current user.
            courseService.updateTaskSort(voList,user);
            return JsonResult.success();
        } catch (Exception e) {
            log.error("updateTaskSort: " + e);
            return JsonResult.error();
        }
    }
    
    @RequestMapping(value = "/updateIsBindingTraining", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String updateIsBindingTraining(@RequestBody TrainingCourseStageTaskVo courseStageTaskVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // Unlike the other stage-task endpoints, the binding flag is handled by
            // trainingCourseConfigService rather than courseService.
            return JsonResult.success(trainingCourseConfigService.updateIsBindingTraining(courseStageTaskVo, user));
        } catch (Exception e) {
            log.error("updateIsBindingTraining: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/selectTrainingCourseByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectTrainingCourseByPage(Page<TrainingCourseVo> page,String courseName, Integer status) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // Paging, course name and status come from query parameters, and the resulting page is
            // wrapped as the success data.
            return JsonResult.success(courseService.selectTrainingCourseByPage(page,user, courseName, status));
        } catch (Exception e) {
            log.error("selectTrainingCourseByPage: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/selectCourseUserStatus", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectCourseUserStatus(@RequestBody TrainingCourseVo courseVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            return JsonResult.success(courseService.selectCourseUserStatus(courseVo,user));
        } catch (Exception e) {
            log.error("selectCourseUserStatus: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/selectCourseOrganizeStatus", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectCourseOrganizeStatus(Integer courseId, Integer organizeId, String organizName) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // Course id, organization id and organization name are passed as query parameters in
            // that order, followed by the current user.
            return JsonResult.success(courseService.selectCourseOrganizeStatus(courseId,organizeId,organizName,user));
        } catch (Exception e) {
            log.error("selectCourseOrganizeStatus: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/selectCourseUserAnalysisByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectCourseUserAnalysisByPage(Page<TrainingCourseUserTaskVo> page,Integer courseId,String name, Integer status,String organizeIds,Integer turns,@RequestParam(value = "sort", required = false, defaultValue = "0") Integer sort, String roles) {
        Users user=Authenticator.getInstance().getCurrentUser();
        if(user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        // There is no try block here. This paged view passes the caller's sort value, while the
        // Excel variant below always passes 0.
        page = courseService.selectCourseUserAnalysisByPage(page,courseId,user,name,status,organizeIds,turns,sort,roles);
        return JsonResult.success(page);
    }

    @RequestMapping(value = "/selectCourseUserAnalysisByExecl", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectCourseUserAnalysisByExecl(HttpServletResponse response,Integer courseId,String name, Integer status,String organizeIds,Integer turns,String excelStr, String roles) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // The export reads only the first page with a size of 9999 in a single query. Rows
            // beyond the 9999th are not included in the file.
            Page<TrainingCourseUserTaskVo> page = new Page<>();
            page.setPageNumber(1);
            page.setPageSize(9999);
            // Same service call as the paged view, with sort fixed at 0 and the other filters
            // passed through unchanged.
            page = courseService.selectCourseUserAnalysisByPage(page, courseId,
                    user, name, status, organizeIds, turns, 0, roles);
            List<TrainingCourseUserTaskVo> list = page.getContent();
            // excelStr is a comma-separated list of column flags. Index 0 is never read, and each
            // of indexes 1 to 16 enables one optional column when it equals 1. String.split drops
            // trailing empty pieces, so the string must still yield at least 17 pieces, or the
            // index access throws and the catch returns JsonResult.error(). For example
            // x,1,0,1,0,0,0,0,0,0,0,0,0,0,0,0,1 produces the columns id, account number, employee
            // number and study status.
            String[] str = excelStr.split(",");
            List<Integer> userIdList = new ArrayList<>();
            String userStr = "";
            Integer groupId = user.getGroupId();
            if (!CollectionUtils.isEmpty(list)) {
                // Distinct non-null user ids drive all later bulk lookups. userStr holds the same
                // ids comma-joined for RoleApi. It stays empty when there are no rows or no ids,
                // which suppresses the role request further down.
                userIdList = list.stream().map(TrainingCourseUserTask::getUserId).filter(Objects::nonNull)
                        .distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userIdList)) {
                     userStr = org.apache.commons.lang.StringUtils.join(userIdList, ",");
                }
            }
            // Department names per user are fetched here whether or not column 6 is enabled. In
            // the row loop they are joined with a semicolon and a line break.
            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);
            // The client locale read here is used for every header and status label in this
            // export.
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            String accountNumber = messageSource.getMessage("training.job.account.number", null, locale);
            // The course is read only to build the filename. If no course exists for the id,
            // getCourseName throws and the catch returns JsonResult.error().
            TrainingCourse course = courseMapper.selectById(courseId);
            // The resulting name has the form courseName_label_yyyyMMdd_HHmmss.xls. The label is
            // training.course.student.analysis in the client locale, and MessageFormat fills {0}
            // with the course name and {1} with the timestamp.
            String fileName = MessageFormat.format("{0}_" +
                    messageSource.getMessage("training.course.student.analysis",null,locale) +
                    "_{1}.xls",course.getCourseName(), DateUtils.format(new Date(),"yyyyMMdd_HHmmss"));
            // The same string serves as both the sheet name and the download name. The characters
            // [ ] * / ? backslash and colon are not allowed in Excel sheet names, and POI's
            // createSheet rejects names containing them, so they are stripped together with < and
            // >.
            fileName = fileName.replace("[", "").replace("]", "").replace("*", "")
                    .replace("/", "").replace("?", "").replace("\\", "")
                    .replace(":", "").replace("<", "").replace(">", "");
            HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet(fileName);
            // Wrap-text style, applied only to the department cells. Those names are joined with
            // line breaks, and each shows on its own line only when wrapping is on.
            CellStyle titleSty = wb.createCellStyle();
            titleSty.setWrapText(true);
            HSSFRow row = sheet.createRow(0);
            row.createCell(0).setCellValue("id");
            // currentNum holds the last used column index. Each enabled flag increments it before
            // writing, so enabled columns pack to the left with no gaps. The data rows repeat the
            // same flag checks in the same order, and that is the only thing keeping each value
            // under its header. Adding, removing or reordering a column must therefore be done in
            // both the header block and the row loop.
            int currentNum = 0;
            if (!StringUtils.isEmpty(str[1])) {
                if (str[1].equals("1")) {
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(accountNumber);
                }
            }
            if (!StringUtils.isEmpty(str[2])) {
                if (str[2].equals("1")) {
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.showname", null, locale));

                }
            }
            if (!StringUtils.isEmpty(str[3])) {
                if (str[3].equals("1")) {
                    currentNum = currentNum + 1;
                    String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
                    row.createCell(currentNum).setCellValue(employeeNumber);
                }
            }
            // roleMap stays an empty map unless column 4 is enabled and userStr is non-empty. The
            // HashMap is created with initial capacity 16 for the request parameters. A null
            // BaseResult keeps the empty map, while getData() may store null here, which the row
            // loop's null-tolerant check covers.
            Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
            if (!StringUtils.isEmpty(str[4])) {
                if (str[4].equals("1")) {
                    String role = messageSource.getMessage("training.course.analysis.role", null, locale);
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(role);
                    if(!StringUtils.isEmpty(userStr)){
                        Map<String, Object> parameter = new HashMap<>(16);
                        parameter.put("userIds", userStr);
                        parameter.put("groupId", groupId);
                        BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                        if(base != null){
                            roleMap = base.getData();
                        }
                    }
                }
            }
            if (!StringUtils.isEmpty(str[5])) {
                if (str[5].equals("1")) {
                    currentNum = currentNum + 1;
                    String leader = messageSource.getMessage("training.course.analysis.superior", null, locale);
                    row.createCell(currentNum).setCellValue(leader);
                }
            }
            if (!StringUtils.isEmpty(str[6])) {
                if (str[6].equals("1")) {
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.learn.department", null, locale));
                }
            }
            // Each organization-level column, flags 7 to 11, issues its own UserOrganizeApi call
            // only when its flag is on and user ids exist. The call carries a single level, 1 to 5
            // in column order, with showDepartment false. A null BaseResult leaves the empty map,
            // so those cells come out blank.
            Map<Integer, List<String>> organMap1 = new HashMap<>();
            if (!StringUtils.isEmpty(str[7])) {
                if (str[7].equals("1")) {
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setLevelList(Arrays.asList(1));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer,List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap1 = base.getData();
                        }
                    }

                }
            }
            Map<Integer, List<String>> organMap2 = new HashMap<>();
            if (!StringUtils.isEmpty(str[8])) {
                if (str[8].equals("1")) {
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setLevelList(Arrays.asList(2));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer,List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap2 = base.getData();
                        }
                    }
                }
            }
            Map<Integer, List<String>> organMap3 = new HashMap<>();
            if (!StringUtils.isEmpty(str[9])) {
                if (str[9].equals("1")) {
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setLevelList(Arrays.asList(3));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer,List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap3 = base.getData();
                        }
                    }
                }
            }
            Map<Integer, List<String>> organMap4 = new HashMap<>();
            if (!StringUtils.isEmpty(str[10])) {
                if (str[10].equals("1")) {
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setLevelList(Arrays.asList(4));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer,List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap4 = base.getData();
                        }
                    }
                }
            }
            Map<Integer, List<String>> organMap5 = new HashMap<>();
            if (!StringUtils.isEmpty(str[11])) {
                if (str[11].equals("1")) {
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setLevelList(Arrays.asList(5));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer,List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap5 = base.getData();
                        }
                    }
                }
            }
            // Column 12 uses the same API with showDepartment true and no level list. Its results
            // are keyed by user id like the level maps.
            Map<Integer, List<String>> shopMap = new HashMap<>();
            if (!StringUtils.isEmpty(str[12])) {
                if (str[12].equals("1")) {
                    String shopName = messageSource.getMessage("training.course.analysis.dep", null, locale);
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(shopName);
                    if(!CollectionUtils.isEmpty(userIdList)) {
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(true);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            shopMap = base.getData();
                        }
                    }
                }
            }
            // Flags 13 to 16 add header cells only. Their values are derived from each row's own
            // times and status, so no extra lookups are needed.
            if (!StringUtils.isEmpty(str[13])) {
                if (str[13].equals("1")) {
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.assign.time", null, locale));
                }
            }
            if (!StringUtils.isEmpty(str[14])) {
                if (str[14].equals("1")) {
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
                }
            }
            if (!StringUtils.isEmpty(str[15])) {
                if (str[15].equals("1")) {
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
                }
            }
            if (!StringUtils.isEmpty(str[16])) {
                if (str[16].equals("1")) {
                    String studyStatus = messageSource.getMessage("training.course.analysis.study.status", null, locale);
                    currentNum = currentNum + 1;
                    row.createCell(currentNum).setCellValue(studyStatus);
                }
            }
            // Timestamps are written as text in yyyy-MM-dd HH:mm:ss rather than as Excel date
            // cells. The formatter is local to this request.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The status labels are resolved once before the row loop instead of once per row.
            // They are combined with progress counts in the status column.
            String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
            String going = messageSource.getMessage("training.job.status.going", null, locale);
            String completed = messageSource.getMessage("training.job.status.completed", null, locale);
            String timeOut = messageSource.getMessage("training.course.time.out", null, locale);
            String timeIn = messageSource.getMessage("training.course.time.in", null, locale);
            for (int i = 0; i < list.size(); i++) {
                // currentNum is reset for each data row so column counting restarts at 0, the same
                // way it did for the header row.
                currentNum = 0;
                row = sheet.createRow(i + 1);
                TrainingCourseUserTaskVo vo = list.get(i);
                // Column 0 is always the user id. The Integer is unboxed into the numeric
                // setCellValue overload, so it becomes a number cell.
                row.createCell(0).setCellValue(vo.getUserId());
                if (!StringUtils.isEmpty(str[1])) {
                    if (str[1].equals("1")) {
                        currentNum = currentNum + 1;
                        row.createCell(currentNum).setCellValue(vo.getShowName());
                    }
                }
                if (!StringUtils.isEmpty(str[2])) {
                    if (str[2].equals("1")) {
                        currentNum = currentNum + 1;
                        row.createCell(currentNum).setCellValue(vo.getUserName());
                    }
                }
                if (!StringUtils.isEmpty(str[3])) {
                    if (str[3].equals("1")) {
                        currentNum = currentNum + 1;
                        row.createCell(currentNum).setCellValue(vo.getEmployeeNumber());
                        }
                }
                if (!StringUtils.isEmpty(str[4])) {
                    if (str[4].equals("1")) {
                        currentNum = currentNum + 1;
                        String roleName = "";
                        // Spring's StringUtils.isEmpty(Object) only treats null or an empty String
                        // as empty, so an empty map passes this test. The get then returns null,
                        // and CollectionUtils.isEmpty catches that. Role names are de-duplicated
                        // in first-seen order and joined with commas; for example Admin, Sales,
                        // Admin gives Admin,Sales.
                        if(!StringUtils.isEmpty(roleMap)){
                            List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                List<String> listStr = pojoList.stream().map(RolePojo::getRoleName)
                                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                                roleName = org.apache.commons.lang.StringUtils.join(listStr, ",");
                            }
                        }
                        row.createCell(currentNum).setCellValue(roleName);
                    }
                }
                if (!StringUtils.isEmpty(str[5])) {
                    if (str[5].equals("1")) {
                        currentNum = currentNum + 1;
                        row.createCell(currentNum).setCellValue(vo.getParentName());
                    }
                }
                if (!StringUtils.isEmpty(str[6])) {
                    if (str[6].equals("1")) {
                        currentNum = currentNum + 1;
                        String organizeName = "";
                        // Department names are joined with a semicolon and a newline. For example,
                        // East and West become East; on the first line and West on the second once
                        // the wrap style is set on the cell.
                        List<String> nameList = organizeMap.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(nameList)) {
                            organizeName = String.join(";\n", nameList);
                        }
                        Cell cell = row.createCell(currentNum);
                        cell.setCellValue(organizeName);
                        cell.setCellStyle(titleSty);

                    }
                }
                if (!StringUtils.isEmpty(str[7])) {
                    if (str[7].equals("1")) {
                        currentNum = currentNum + 1;
                        String organName1 = "";
                        // Each level and dep column follows the same pattern: look the user up in
                        // the map, drop repeated names keeping first-seen order, and join them
                        // with commas. A missing user, or a null or empty list, leaves the cell as
                        // an empty string. For example North, North, South gives North,South.
                        if(!StringUtils.isEmpty(organMap1)){
                            List<String> pojoList = organMap1.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                            }
                        }
                        row.createCell(currentNum).setCellValue(organName1);
                    }
                }
                if (!StringUtils.isEmpty(str[8])) {
                    if (str[8].equals("1")) {
                        currentNum = currentNum + 1;
                        String organName2 = "";
                        if(!StringUtils.isEmpty(organMap2)){
                            List<String> pojoList = organMap2.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                            }
                        }
                        row.createCell(currentNum).setCellValue(organName2);
                    }
                }
                if (!StringUtils.isEmpty(str[9])) {
                    if (str[9].equals("1")) {
                        currentNum = currentNum + 1;
                        String organName3 = "";
                        if(!StringUtils.isEmpty(organMap3)){
                            List<String> pojoList = organMap3.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                            }
                        }
                        row.createCell(currentNum).setCellValue(organName3);
                    }
                }
                if (!StringUtils.isEmpty(str[10])) {
                    if (str[10].equals("1")) {
                        currentNum = currentNum + 1;
                        String organName4 = "";
                        if(!StringUtils.isEmpty(organMap4)){
                            List<String> pojoList = organMap4.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                            }
                        }
                        row.createCell(currentNum).setCellValue(organName4);
                    }
                }
                if (!StringUtils.isEmpty(str[11])) {
                    if (str[11].equals("1")) {
                        currentNum = currentNum + 1;
                        String organName5 = "";
                        if(!StringUtils.isEmpty(organMap5)){
                            List<String> pojoList = organMap5.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                            }
                        }
                        row.createCell(currentNum).setCellValue(organName5);
                    }
                }
                if (!StringUtils.isEmpty(str[12])) {
                    if (str[12].equals("1")) {
                        currentNum = currentNum + 1;
                        String shopName = "";
                        if(!StringUtils.isEmpty(shopMap)) {
                            List<String> pojoList = shopMap.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                            }
                        }
                        row.createCell(currentNum).setCellValue(shopName);
                    }
                }
                if (!StringUtils.isEmpty(str[13])) {
                    if (str[13].equals("1")) {
                        currentNum = currentNum + 1;
                        // The assignment time prints as a dash when missing and as a formatted
                        // timestamp otherwise, regardless of the task status.
                        row.createCell(currentNum).setCellValue(vo.getAppointTime()==null?"-":format.format(vo.getAppointTime()));
                    }
                }
                if (!StringUtils.isEmpty(str[14])) {
                    if (str[14].equals("1")) {
                        currentNum = currentNum + 1;
                        // The start time shows only for task status 2, 3 or 4, and the end time
                        // only for 3 or 4. Every other status gets a dash even if a time is
                        // stored. A row with status 1 therefore reads dash in both columns, and
                        // status 2 shows a start time but a dash for the end.
                        row.createCell(currentNum).setCellValue(vo.getTaskStatus()==2||vo.getTaskStatus()==3||vo.getTaskStatus()==4?
                                (vo.getStartTime()==null?"-":format.format(vo.getStartTime())):"-");
                    }
                }
                if (!StringUtils.isEmpty(str[15])) {
                    if (str[15].equals("1")) {
                        currentNum = currentNum + 1;
                        row.createCell(currentNum).setCellValue(vo.getTaskStatus()==3||vo.getTaskStatus()==4?
                                (vo.getEndTime()==null?"-":format.format(vo.getEndTime())):"-");
                    }
                }
                if (!StringUtils.isEmpty(str[16])) {
                    if (str[16].equals("1")) {
                        currentNum = currentNum + 1;
                        // The study status combines a label with finished over total tasks. Status
                        // 1 gives the unstarted label and 2 the in-progress label. Status 3 gives
                        // completed plus the training.course.time.in label, and 4 gives completed
                        // plus the training.course.time.out label. For example, status 3 with
                        // finishNum 4 and taskNum 5 gives completed(in-time label) 4/5. Any other
                        // status leaves the cell empty.
                        String statusName = "";
                        if(vo.getTaskStatus() == 1){
                            statusName = unStart + " " + vo.getFinishNum()+ "/" +vo.getTaskNum();
                        }else if(vo.getTaskStatus() == 2){
                            statusName = going + " " + vo.getFinishNum()+ "/" +vo.getTaskNum();
                        }else if(vo.getTaskStatus() == 3){
                            statusName = completed + "(" + timeIn +")" + " " + vo.getFinishNum()+ "/" +vo.getTaskNum();
                        }else if(vo.getTaskStatus() == 4){
                            statusName = completed + "(" + timeOut +")" + " " + vo.getFinishNum()+ "/" +vo.getTaskNum();
                        }
                        row.createCell(currentNum).setCellValue(statusName);
                    }
                }
                sheet.autoSizeColumn(i + 1);
            }

            //response为HttpServletResponse对象
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            // URL-encoding keeps non-ASCII course names intact in the Content-Disposition header.
            // This export does not replace the plus signs URLEncoder produces for spaces, unlike
            // the fixed-name exports below.
            response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName,"UTF-8"));

            // The workbook is written straight into the response stream, then the stream and the
            // workbook are closed in that order. An IOException at any of these steps is caught
            // and turned into JsonResult.error().
            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();
            wb.close();
            return JsonResult.success();
        } catch (Exception e) {
            log.error("selectCourseUserAnalysisByExecl: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/selectUserRelearnCourse", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectUserRelearnCourse(@RequestBody TrainingCourseStageTaskVo vo) {
        Users user=Authenticator.getInstance().getCurrentUser();
        // There is no user check here; the bound user, possibly null, goes straight to the
        // service.
        return JsonResult.success(courseService.selectUserRelearnCourse(vo,user));
    }

    @RequestMapping(value = "/selectCourseTaskAnalysis", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectCourseTaskAnalysis(@RequestBody TrainingCourseVo vo) {
        Users user=Authenticator.getInstance().getCurrentUser();
        if(user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        // The incoming view object is replaced by the analysis the service returns, and that
        // result becomes the success data.
        vo = courseService.selectCourseTaskAnalysis(vo,user);
        return JsonResult.success(vo);
    }

    @RequestMapping(value = "/selectCourseUserTaskStatus", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectCourseUserTaskStatus(@RequestBody TrainingCourseStageTaskVo taskVo) {
        Users user=Authenticator.getInstance().getCurrentUser();
        if(user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        return JsonResult.success(courseService.selectCourseUserTaskStatus(taskVo,user));
    }

    @RequestMapping(value = "/selectCourseTrainingByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectCourseTrainingByPage(Page<TrainingCourseUserTaskVo> page,Integer taskId,String name, Integer status) {
        Users user=Authenticator.getInstance().getCurrentUser();
        if(user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        // Task-level paging is served by trainingCourseExportService. The same call feeds the
        // Excel exports below, which keeps the views and the files consistent.
        return JsonResult.success(trainingCourseExportService.selectCourseTrainingByPage(page,taskId,name,status,user));
    }

    @RequestMapping(value = "/selectCourseTrainingByExecl", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectCourseTrainingByExecl(HttpServletResponse response,Integer taskId,String name, Integer status, Integer exportStatus) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            Page<TrainingCourseUserTaskVo> page = new Page<>();
            page.setPageNumber(1);
            // As in the student export, a single page of up to 9999 rows is all that gets
            // exported.
            page.setPageSize(9999);
            page = trainingCourseExportService.selectCourseTrainingByPage(page,taskId,name,status,user);
            List<TrainingCourseUserTaskVo> list = page.getContent();
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            // A null exportStatus is treated like 1 and builds the learning-progress workbook
            // described below.
            if (exportStatus == null || exportStatus == 1) {
                Map<Integer, List<String>> organMap1 = new HashMap<>();
                Map<Integer, List<String>> organMap2 = new HashMap<>();
                Map<Integer, List<String>> organMap3 = new HashMap<>();
                Map<Integer, List<String>> organMap4 = new HashMap<>();
                Map<Integer, List<String>> organMap5 = new HashMap<>();
                Map<Integer, List<String>> shopMap = new HashMap<>();
                Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                // The bulk lookups run only when at least one non-null user id exists. Otherwise
                // every map stays empty and the role, organization and dep columns come out blank.
                List<Integer> allUserIdList = list.stream().map(TrainingCourseUserTask::getUserId)
                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(allUserIdList)) {
                    Integer enterpriseId = user.getGroupId();
                    // Roles come from userUtilService keyed by the current user's group id, not
                    // from RoleApi as in the student analysis export.
                    userRoleMap = userUtilService.selectRolesByUsers(allUserIdList, enterpriseId);
                    // A single request object is reused for levels 1 through 5, and only levelList
                    // changes before each call. The calls run in sequence, so each result is taken
                    // before the next mutation, and each returned map is keyed by user id.
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(enterpriseId);
                    mo.setUserIdList(allUserIdList);
                    mo.setShowDepartment(false);
                    mo.setLevelList(Collections.singletonList(1));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo);
                    if (base1 != null) {
                        organMap1 = base1.getData();
                    }
                    mo.setLevelList(Collections.singletonList(2));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo);
                    if (base2 != null) {
                        organMap2 = base2.getData();
                    }
                    mo.setLevelList(Collections.singletonList(3));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo);
                    if (base3 != null) {
                        organMap3 = base3.getData();
                    }
                    mo.setLevelList(Collections.singletonList(4));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo);
                    if (base4 != null) {
                        organMap4 = base4.getData();
                    }
                    mo.setLevelList(Collections.singletonList(5));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo);
                    if (base5 != null) {
                        organMap5 = base5.getData();
                    }
                    // A separate request with showDepartment true and no level list feeds column
                    // 11. Here a null data map is also ignored, so shopMap stays an empty map.
                    UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                    mo1.setGroupId(enterpriseId);
                    mo1.setUserIdList(allUserIdList);
                    mo1.setShowDepartment(true);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo1);
                    if (base != null && base.getData() != null) {
                        shopMap = base.getData();
                    }
                }
                HSSFWorkbook wb = new HSSFWorkbook();
                // The sheet name is the localized training.course.analyze label, used as returned
                // without the character stripping applied in the student export.
                HSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.course.analyze", null, locale));
                CellStyle titleSty = wb.createCellStyle();
                HSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short) 16);
                titleSty.setFont(font);
                HSSFRow row = sheet.createRow(0);
                // This export uses a fixed layout of 17 columns, numbered 0 to 16: id, name,
                // employee number, role, superior, department, five organization levels, dep,
                // start, end, learn count, study time and status. The row loop writes values to
                // the same indexes, so both places must change together.
                row.createCell(0).setCellValue("id");
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
                row.createCell(14).setCellValue(messageSource.getMessage("training.job.course.learnCount", null, locale));
                row.createCell(15).setCellValue(messageSource.getMessage("training.course.analysis.study.time", null, locale));
                row.createCell(16).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < list.size(); i++) {
                    row = sheet.createRow(i + 1);
                    TrainingCourseUserTaskVo vo = list.get(i);
                    // Column 0 here holds the row's own id rather than the user id, and it is left
                    // blank when that id is null.
                    if (vo.getId() != null) {
                        row.createCell(0).setCellValue(vo.getId());
                    }
                    row.createCell(1).setCellValue(vo.getUserName());
                    row.createCell(2).setCellValue(vo.getEmployeeNumber());
                    // Role names in this export keep duplicates, because no distinct step is
                    // applied before joining them with commas.
                    Map<Integer, List<RolePojo>> roleMap = userRoleMap;
                    String roleName = "";
                    if (!CollectionUtils.isEmpty(roleMap)) {
                        List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            List<String> listStr = pojoList.stream().map(RolePojo::getRoleName)
                                    .filter(Objects::nonNull).collect(Collectors.toList());
                            roleName = org.apache.commons.lang.StringUtils.join(listStr, ",");
                        }
                    }
                    row.createCell(3).setCellValue(roleName);
                    // A one-element id list lets the bulk helpers be queried per row. The row's
                    // enterpriseId is used for these lookups rather than the current user's group.
                    List<Integer> userIdList = new ArrayList<>();
                    userIdList.add(vo.getUserId());
                    String parentName = "";
                    // The superior name is looked up for this single user. The emptiness check
                    // only guards a null map, and a user absent from the map yields null for the
                    // cell.
                    if (!StringUtils.isEmpty(userUtilService.selectParentMap(userIdList, vo.getEnterpriseId()))) {
                        parentName = userUtilService.selectParentMap(userIdList, vo.getEnterpriseId()).get(vo.getUserId());
                    }
                    row.createCell(4).setCellValue(parentName);
                    String organName1 = "";
                    if (!StringUtils.isEmpty(organMap1)) {
                        List<String> pojoList = organMap1.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    // The department column shows only the first name returned for the user, or an
                    // empty string when none exists. This differs from the student export, which
                    // joins all of them.
                    Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, vo.getEnterpriseId());
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    row.createCell(5).setCellValue(CollectionUtils.isEmpty(userStr)? "": userStr.get(0));
                    row.createCell(6).setCellValue(organName1);
                    String organName2 = "";
                    if (!StringUtils.isEmpty(organMap2)) {
                        List<String> pojoList = organMap2.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(7).setCellValue(organName2);
                    String organName3 = "";
                    if (!StringUtils.isEmpty(organMap3)) {
                        List<String> pojoList = organMap3.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(8).setCellValue(organName3);
                    String organName4 = "";
                    if (!StringUtils.isEmpty(organMap4)) {
                        List<String> pojoList = organMap4.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(9).setCellValue(organName4);
                    String organName5 = "";
                    if (!StringUtils.isEmpty(organMap5)) {
                        List<String> pojoList = organMap5.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(10).setCellValue(organName5);
                    String shopName = "";
                    if (!StringUtils.isEmpty(shopMap)) {
                        List<String> pojoList = shopMap.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(11).setCellValue(shopName);
                    // The start time is a dash for status 1 or a missing time. The end time
                    // appears only for statuses 3 and 4, and every other status gets a dash.
                    row.createCell(12).setCellValue(vo.getTaskStatus()==1? "-": (vo.getStartTime()==null?"-":format.format(vo.getStartTime())));
                    row.createCell(13).setCellValue(vo.getTaskStatus()==3||vo.getTaskStatus()==4?
                            (vo.getEndTime()==null?"-":format.format(vo.getEndTime())):"-");
                    // A null learn count is written as 0. Because both branches are numeric, the
                    // cell stays a number cell, so totals in the spreadsheet still work.
                    row.createCell(14).setCellValue(vo.getLearnCount()==null? 0: vo.getLearnCount());
                    row.createCell(15).setCellValue(vo.getTimeStr());
                    // The status defaults to the in-progress label. Status 1 maps to unstarted,
                    // and 3 or 4 map to completed.
                    String statusName = messageSource.getMessage("training.course.status.ing", null, locale);
                    if(vo.getTaskStatus() == 1){
                        statusName = messageSource.getMessage("training.course.status.unstart", null, locale);
                    }else if(vo.getTaskStatus() == 3 || vo.getTaskStatus() == 4){
                        statusName = messageSource.getMessage("training.job.status.completed", null, locale);;
                    }
                    row.createCell(16).setCellValue(statusName);
                }
                //response为HttpServletResponse对象
                response.setContentType("application/vnd.ms-excel; charset=utf-8");
                // The download uses a fixed filename literal. URLEncoder turns spaces into plus
                // signs, and the replacement with %20 keeps them as spaces when browsers decode
                // the header.
                response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode("课程分析.xls", "UTF-8").replace("+", "%20"));

                ServletOutputStream out = response.getOutputStream();
                wb.write(out);
                out.flush();
                out.close();
                wb.close();
            } else if (exportStatus == 2) {

            }
            return JsonResult.success();
        } catch (Exception e) {
            log.error("selectCourseTrainingByExecl: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/selectCoursePaperByExecl", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectCoursePaperByExecl(HttpServletResponse response, Integer taskId, String name, Integer status, Integer exportStatus) {
        Users user=Authenticator.getInstance().getCurrentUser();
        if(user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        // Only the final write is inside a try block. Exceptions while querying data or building
        // rows leave this method rather than becoming JsonResult.error().
        HSSFWorkbook wb = null;
        Page<TrainingCourseUserTaskVo> page = new Page<>();
        page.setPageNumber(1);
        page.setPageSize(9999);
        // A null or 1 exportStatus reads rows through selectCourseTrainingByPage and writes a
        // 17-column sheet. A value of 2 reads through selectCourseTrainingByPage2 and writes a
        // 16-column sheet with a different status mapping.
        if(exportStatus == null||exportStatus == 1){
            page = trainingCourseExportService.selectCourseTrainingByPage(page,taskId,name,status,user);
            List<TrainingCourseUserTaskVo> list =page.getContent();
            // Distinct user ids, in first-seen order, feed the bulk lookups below. The department
            // map is fetched with the current user's group id.
            List<Integer> userIdList = list.stream().map(TrainingCourseUserTask::getUserId)
                    .distinct().collect(Collectors.toList());
            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
            Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
            Map<Integer, String> parentMap = new HashMap<>();
            Map<Integer, List<String>> organMap1 = new HashMap<>();
            Map<Integer, List<String>> organMap2 = new HashMap<>();
            Map<Integer, List<String>> organMap3 = new HashMap<>();
            Map<Integer, List<String>> organMap4 = new HashMap<>();
            Map<Integer, List<String>> organMap5 = new HashMap<>();
            Map<Integer, List<String>> shopMap = new HashMap<>();
            Map<Integer, List<String>> shopDetailMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userIdList)){
                // The enterprise id for the role, superior and organization lookups is taken from
                // the first row rather than from the current user. This assumes every row belongs
                // to the same enterprise.
                roleMap = userUtilService.selectRolesByUsers(userIdList, list.get(0).getEnterpriseId());
                parentMap = userUtilService.selectParentMap(userIdList, list.get(0).getEnterpriseId());
                // As in the other exports, one request object is reused for levels 1 to 5, and
                // only levelList changes between the sequential calls.
                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(list.get(0).getEnterpriseId());
                mo.setLevelList(Collections.singletonList(1));
                mo.setUserIdList(userIdList);
                mo.setShowDepartment(false);
                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo);
                if(base1 != null){
                    organMap1 = base1.getData();
                }
                mo.setLevelList(Collections.singletonList(2));
                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo);
                if(base2 != null){
                    organMap2 = base2.getData();
                }
                mo.setLevelList(Collections.singletonList(3));
                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo);
                if(base3 != null){
                    organMap3 = base3.getData();
                }
                mo.setLevelList(Collections.singletonList(4));
                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo);
                if(base4 != null){
                    organMap4 = base4.getData();
                }
                mo.setLevelList(Collections.singletonList(5));
                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo);
                if(base5 != null){
                    organMap5 = base5.getData();
                }
                // The dep names come from a separate request with showDepartment true. A null
                // result or null data keeps the empty map.
                UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                mo1.setGroupId(list.get(0).getEnterpriseId());
                mo1.setUserIdList(userIdList);
                mo1.setShowDepartment(true);
                com.teldatro.organize.common.base.BaseResult<Map<Integer,List<String>>> base = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo1);
                if(base != null && base.getData() != null){
                    shopMap = base.getData();
                }
                mo1.setShowAllPath(true);
                com.teldatro.organize.common.base.BaseResult<Map<Integer,List<String>>> bases = userOrganizeApi
                        .getUserOrganizePathtByUserIds(mo1);
                if(bases != null && bases.getData() != null){
                    shopDetailMap = bases.getData();
                }
            }
            // Pass, fail and awaiting-review labels are resolved once for the whole sheet and
            // reused in the status column.
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            String passName = messageSource.getMessage("training.learn.pass", null, locale);
            String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
            String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
            wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.paper.analyze", null, locale));
            CellStyle titleSty = wb.createCellStyle();
            HSSFFont font = wb.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            HSSFRow row = sheet.createRow(0);
            row.createCell(0).setCellValue("id");
            row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
            row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
            row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
            row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
            row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
            row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
            row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
            row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
            row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
            row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));
            row.createCell(12).setCellValue(messageSource.getMessage("training.paper.finish.time", null, locale));
            row.createCell(13).setCellValue(messageSource.getMessage("training.paper.num", null, locale));
            row.createCell(14).setCellValue(messageSource.getMessage("training.course.average.time", null, locale));
            row.createCell(15).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
            row.createCell(16).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < list.size(); i++) {
                row = sheet.createRow(i + 1);
                TrainingCourseUserTaskVo vo = list.get(i);
                // The user id is written as text through String.valueOf, so a null id becomes the
                // literal text null instead of raising an error.
                row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
                row.createCell(1).setCellValue(vo.getUserName());
                row.createCell(2).setCellValue(vo.getEmployeeNumber());
                String roleName = "";
                if(!CollectionUtils.isEmpty(roleMap)){
                    List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        List<String> listStr = pojoList.stream().map(RolePojo::getRoleName)
                                .filter(Objects::nonNull).collect(Collectors.toList());
                        roleName = org.apache.commons.lang.StringUtils.join(listStr, ",");
                    }
                }
                row.createCell(3).setCellValue(roleName);
                String parentName = "";
                // Superior names come from the bulk parent map. A user missing from a non-null map
                // yields null for the cell.
                if(!StringUtils.isEmpty(parentMap)){
                    parentName = parentMap.get(vo.getUserId());
                }
                row.createCell(4).setCellValue(parentName);
                String organName1 = "";
                if(!StringUtils.isEmpty(organMap1)){
                    List<String> pojoList = organMap1.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                // Department names for the user are joined with a semicolon and a newline. No wrap
                // style is set on this cell in this export.
                String departName = "";
                List<String> nameList = organizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)) {
                    departName = String.join(";\n", nameList);
                }
                row.createCell(5).setCellValue(departName);
                row.createCell(6).setCellValue(organName1);
                String organName2 = "";
                if(!StringUtils.isEmpty(organMap2)){
                    List<String> pojoList = organMap2.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(7).setCellValue(organName2);
                String organName3 = "";
                if(!StringUtils.isEmpty(organMap3)){
                    List<String> pojoList = organMap3.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(8).setCellValue(organName3);
                String organName4 = "";
                if(!StringUtils.isEmpty(organMap4)){
                    List<String> pojoList = organMap4.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(9).setCellValue(organName4);
                String organName5 = "";
                if(!StringUtils.isEmpty(organMap5)){
                    List<String> pojoList = organMap5.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(10).setCellValue(organName5);
                String shopName = "";
                if(!StringUtils.isEmpty(shopMap)){
                    List<String> pojoList = shopMap.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(11).setCellValue(shopName);
                // Finish time, attempt count, average time and score are filled only for statuses
                // 3 to 6, and statuses 1 and 2 get a dash. Inside that range, a missing end time
                // or count also prints a dash.
                row.createCell(12).setCellValue(vo.getTaskStatus()==3||vo.getTaskStatus()==4||vo.getTaskStatus()==5||vo.getTaskStatus()==6?
                        (vo.getEndTime()==null?"-":format.format(vo.getEndTime())):"-");
                row.createCell(13).setCellValue(vo.getTaskStatus()==3||vo.getTaskStatus()==4||vo.getTaskStatus()==5||vo.getTaskStatus()==6?
                        (vo.getPaperCount()==null?"-":vo.getPaperCount().toString()):"-");
                row.createCell(14).setCellValue(vo.getTaskStatus()==3||vo.getTaskStatus()==4||vo.getTaskStatus()==5||vo.getTaskStatus()==6?
                        (vo.getTimeStr()):"-");
                // A null score, or a score of -1 or lower, prints a dash. For example, -1 gives a
                // dash, 0 gives 0, and 85.5 gives 85.5. The comparison uses compareTo, so scale
                // differences such as -1.00 still count as -1.
                row.createCell(15).setCellValue(vo.getTaskStatus()==3||vo.getTaskStatus()==4||vo.getTaskStatus()==5||vo.getTaskStatus()==6?
                        (vo.getScore()==null || vo.getScore().compareTo(new BigDecimal(-1)) <= 0 ?"-":vo.getScore().toString()):"-");
                // Status 1 maps to the unexam label, 3 or 4 to pass, 5 to fail and 6 to awaiting
                // review. Everything else, including 2, keeps the default in-progress label.
                String statusName = messageSource.getMessage("training.paper.ing", null, locale);
                if(vo.getTaskStatus() == 1){
                    statusName = messageSource.getMessage("training.course.status.unexam", null, locale);
                }else if(vo.getTaskStatus() == 3 || vo.getTaskStatus() == 4){
                    statusName = passName;
                }else if(vo.getTaskStatus() == 5){
                    statusName = unPassName;
                }else if(vo.getTaskStatus() == 6){
                    statusName = waitRead;
                }
                row.createCell(16).setCellValue(statusName);
            }
        }
        else if(exportStatus == 2){
            // Branch 2 reads its rows through selectCourseTrainingByPage2, then gathers the same
            // lookups as branch 1.
            page = trainingCourseExportService.selectCourseTrainingByPage2(page,taskId,name,status,user);
            List<TrainingCourseUserTaskVo> list =page.getContent();
            List<Integer> userIdList = list.stream().map(TrainingCourseUserTask::getUserId)
                    .distinct().collect(Collectors.toList());
            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
            Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
            Map<Integer, String> parentMap = new HashMap<>();
            Map<Integer, List<String>> organMap1 = new HashMap<>();
            Map<Integer, List<String>> organMap2 = new HashMap<>();
            Map<Integer, List<String>> organMap3 = new HashMap<>();
            Map<Integer, List<String>> organMap4 = new HashMap<>();
            Map<Integer, List<String>> organMap5 = new HashMap<>();
            Map<Integer, List<String>> shopMap = new HashMap<>();
            Map<Integer, List<String>> shopDetailMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userIdList)){
                roleMap = userUtilService.selectRolesByUsers(userIdList, list.get(0).getEnterpriseId());
                parentMap = userUtilService.selectParentMap(userIdList, list.get(0).getEnterpriseId());
                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(list.get(0).getEnterpriseId());
                mo.setLevelList(Collections.singletonList(1));
                mo.setUserIdList(userIdList);
                mo.setShowDepartment(false);
                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo);
                if(base1 != null){
                    organMap1 = base1.getData();
                }
                mo.setLevelList(Collections.singletonList(2));
                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo);
                if(base2 != null){
                    organMap2 = base2.getData();
                }
                mo.setLevelList(Collections.singletonList(3));
                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo);
                if(base3 != null){
                    organMap3 = base3.getData();
                }
                mo.setLevelList(Collections.singletonList(4));
                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo);
                if(base4 != null){
                    organMap4 = base4.getData();
                }
                mo.setLevelList(Collections.singletonList(5));
                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo);
                if(base5 != null){
                    organMap5 = base5.getData();
                }
                UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                mo1.setGroupId(list.get(0).getEnterpriseId());
                mo1.setUserIdList(userIdList);
                mo1.setShowDepartment(true);
                com.teldatro.organize.common.base.BaseResult<Map<Integer,List<String>>> base = userOrganizeApi
                        .getUserOrganizeLevelByUserIds(mo1);
                if(base != null && base.getData() != null){
                    shopMap = base.getData();
                }
                mo1.setShowAllPath(true);
                com.teldatro.organize.common.base.BaseResult<Map<Integer,List<String>>> bases = userOrganizeApi
                        .getUserOrganizePathtByUserIds(mo1);
                if(bases != null && bases.getData() != null){
                    shopDetailMap = bases.getData();
                }
            }

            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            messageSource.getMessage("training.course.status.unexam", null, locale);
            String passName = messageSource.getMessage("training.learn.pass", null, locale);
            String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
            String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
            // The branch-2 layout has 16 columns, 0 to 15. In it, hand-in time, used time, score
            // and status replace the finish time, count, average time, score and status columns of
            // branch 1.
            wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.paper.analyze", null, locale));
            CellStyle titleSty = wb.createCellStyle();
            HSSFFont font = wb.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            HSSFRow row = sheet.createRow(0);
            row.createCell(0).setCellValue("id");
            row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
            row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
            row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
            row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
            row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
            row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
            row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
            row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
            row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
            row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));
            row.createCell(12).setCellValue(messageSource.getMessage("training.paper.handtime", null, locale));
            row.createCell(13).setCellValue(messageSource.getMessage("training.operate.usetime", null, locale));
            row.createCell(14).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
            row.createCell(15).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < list.size(); i++) {
                row = sheet.createRow(i + 1);
                TrainingCourseUserTaskVo vo = list.get(i);
                row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
                row.createCell(1).setCellValue(vo.getUserName());
                row.createCell(2).setCellValue(vo.getEmployeeNumber());
                String roleName = "";
                if(!CollectionUtils.isEmpty(roleMap)){
                    List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        List<String> listStr = pojoList.stream().map(RolePojo::getRoleName)
                                .filter(Objects::nonNull).collect(Collectors.toList());
                        roleName = org.apache.commons.lang.StringUtils.join(listStr, ",");
                    }
                }
                row.createCell(3).setCellValue(roleName);
                String parentName = "";
                if(!StringUtils.isEmpty(parentMap)){
                    parentName = parentMap.get(vo.getUserId());
                }
                row.createCell(4).setCellValue(parentName);
                String organName1 = "";
                if(!StringUtils.isEmpty(organMap1)){
                    List<String> pojoList = organMap1.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                String departName = "";
                List<String> nameList = organizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)) {
                    departName = String.join(";\n", nameList);
                }
                row.createCell(5).setCellValue(departName);
                row.createCell(6).setCellValue(organName1);
                String organName2 = "";
                if(!StringUtils.isEmpty(organMap2)){
                    List<String> pojoList = organMap2.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(7).setCellValue(organName2);
                String organName3 = "";
                if(!StringUtils.isEmpty(organMap3)){
                    List<String> pojoList = organMap3.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(8).setCellValue(organName3);
                String organName4 = "";
                if(!StringUtils.isEmpty(organMap4)){
                    List<String> pojoList = organMap4.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(9).setCellValue(organName4);
                String organName5 = "";
                if(!StringUtils.isEmpty(organMap5)){
                    List<String> pojoList = organMap5.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(10).setCellValue(organName5);
                String shopName = "";
                if(!StringUtils.isEmpty(shopMap)){
                    List<String> pojoList = shopMap.get(vo.getUserId());
                    if(!CollectionUtils.isEmpty(pojoList)){
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(11).setCellValue(shopName);
                // The commit time and time string each print a dash when missing, whatever the
                // status.
                row.createCell(12).setCellValue(vo.getCommitTime()==null?"-":format.format(vo.getCommitTime()));
                row.createCell(13).setCellValue(vo.getTimeStr()==null?"-":vo.getTimeStr());
                // In this branch, status 1 is unexam and 2 is in progress, both with a dash as
                // score. Status 3 is pass and 4 is fail, with the score via String.valueOf, so a
                // null score prints the text null. Status 5 is awaiting review with a dash. Any
                // other status leaves both cells empty.
                String statusName = "";
                String score = "";
                if(vo.getTaskStatus() == 1){
                	String unexam = messageSource.getMessage("training.paper.unexam", null, locale);
                    statusName = unexam;
                    score = "-";
                }else if(vo.getTaskStatus() == 2){
                    statusName = messageSource.getMessage("training.paper.ing", null, locale);
                    score = "-";
                }else if(vo.getTaskStatus() == 3){
                    statusName = passName;
                    score = String.valueOf(vo.getScore());
                }else if(vo.getTaskStatus() == 4){
                    statusName = unPassName;
                    score = String.valueOf(vo.getScore());
                }else if(vo.getTaskStatus() == 5){
                    statusName = waitRead;
                    score = "-";
                }
                row.createCell(14).setCellValue(score);
                row.createCell(15).setCellValue(statusName);
            }
        }
        // This is the only guarded step: an IOException during the header, stream or close calls
        // is logged with its stack trace and answered with JsonResult.error().
        try {
	        //response为HttpServletResponse对象
	        response.setContentType("application/vnd.ms-excel; charset=utf-8");
	        // The filename is a fixed literal, URL-encoded with plus signs turned back into %20.
	        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode("考试分析.xls", "UTF-8").replace("+", "%20"));
			ServletOutputStream out = response.getOutputStream();
			wb.write(out);
			out.flush();
            out.close();
            wb.close();
        } catch (IOException e) {
            log.error("",e);
            return JsonResult.error();
        }

        return JsonResult.success();
    }

    @RequestMapping(value = "/selectCourseMaterialByExecl", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectCourseMaterialByExecl(HttpServletResponse response, Integer taskId, String name, Integer status) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            Page<TrainingCourseUserTaskVo> page = new Page<>();
            page.setPageNumber(1);
            page.setPageSize(9999);
            // The material export uses the same task-level query and the 9999-row single page as
            // the other task exports.
            page = trainingCourseExportService.selectCourseTrainingByPage(page,taskId,name,status,user);
            List<TrainingCourseUserTaskVo> list = page.getContent();
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
            String department = messageSource.getMessage("training.course.analysis.department", null, locale);
            String statusNames = messageSource.getMessage("training.paper.status", null, locale);
            String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
            String completed = messageSource.getMessage("training.job.status.completed", null, locale);
            HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.material.analyze", null, locale));
            CellStyle titleSty = wb.createCellStyle();
            HSSFFont font = wb.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            HSSFRow row = sheet.createRow(0);
            // The material sheet has eight columns and no id column. The department comes straight
            // from the row's organizeName, so no organization or role lookups are made for this
            // export.
            row.createCell(0).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
            row.createCell(1).setCellValue(employeeNumber);
            row.createCell(2).setCellValue(department);
            row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
            row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
            row.createCell(5).setCellValue(messageSource.getMessage("training.job.course.learnCount", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.study.time", null, locale));
            row.createCell(7).setCellValue(statusNames);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < list.size(); i++) {
                row = sheet.createRow(i + 1);
                TrainingCourseUserTaskVo vo = list.get(i);
                row.createCell(0).setCellValue(vo.getUserName());
                row.createCell(1).setCellValue(vo.getEmployeeNumber());
                row.createCell(2).setCellValue(vo.getOrganizeName());
                // The start time is a dash for status 1 or a missing time. The end time shows only
                // for statuses 3 and 4, matching the learning-progress export.
                row.createCell(3).setCellValue(vo.getTaskStatus()==1? "-": (vo.getStartTime()==null?"-":format.format(vo.getStartTime())));
                row.createCell(4).setCellValue(vo.getTaskStatus()==3||vo.getTaskStatus()==4?
                        (vo.getEndTime()==null?"-":format.format(vo.getEndTime())):"-");
                // A null learn count becomes numeric 0, keeping the column numeric.
                row.createCell(5).setCellValue(vo.getLearnCount()==null? 0: vo.getLearnCount());
                row.createCell(6).setCellValue(vo.getTimeStr());
                // The status defaults to in progress. Status 1 maps to unstarted, and 3 or 4 to
                // completed.
                String statusName = messageSource.getMessage("training.course.status.ing", null, locale);
                if(vo.getTaskStatus() == 1){
                    statusName = unStart;
                }else if(vo.getTaskStatus() == 3 || vo.getTaskStatus() == 4){
                    statusName = completed;
                }
                row.createCell(7).setCellValue(statusName);
            }

            //response为HttpServletResponse对象
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode("素材分析.xls", "UTF-8").replace("+", "%20"));

            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();
            wb.close();
            return JsonResult.success();
        } catch (Exception e) {
            log.error("selectCourseMaterialByExecl: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/selectCourseWorkByExecl")
    @ResponseBody
    public String selectCourseWorkByExecl(HttpServletResponse response, Integer taskId, String name, Integer status) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            Page<TrainingCourseUserTaskVo> page = new Page<>();
            page.setPageNumber(1);
            page.setPageSize(9999);
            page = trainingCourseExportService.selectCourseTrainingByPage(page, taskId, name, status, user);
            List<TrainingCourseUserTaskVo> list = page.getContent();
            Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
            Map<Integer, String> parentMap = new HashMap<>();
            Map<Integer, List<String>> organMap1 = new HashMap<>();
            Map<Integer, List<String>> organMap2 = new HashMap<>();
            Map<Integer, List<String>> organMap3 = new HashMap<>();
            Map<Integer, List<String>> organMap4 = new HashMap<>();
            Map<Integer, List<String>> organMap5 = new HashMap<>();
            Map<Integer, List<String>> shopMap = new HashMap<>();
            // The lookups run only when rows exist. Unlike the paper export, they use the current
            // user's group id rather than the first row's enterprise id.
            if (!CollectionUtils.isEmpty(list)) {
                List<Integer> userIdList = list.stream().map(TrainingCourseUserTask::getUserId)
                        .distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userIdList)) {
                    roleMap = userUtilService.selectRolesByUsers(userIdList, user.getGroupId());
                    parentMap = userUtilService.selectParentMap(userIdList, user.getGroupId());
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(user.getGroupId());
                    mo.setLevelList(Collections.singletonList(1));
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(false);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo);
                    if (base1 != null) {
                        organMap1 = base1.getData();
                    }
                    mo.setLevelList(Collections.singletonList(2));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo);
                    if (base2 != null) {
                        organMap2 = base2.getData();
                    }
                    mo.setLevelList(Collections.singletonList(3));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo);
                    if (base3 != null) {
                        organMap3 = base3.getData();
                    }
                    mo.setLevelList(Collections.singletonList(4));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo);
                    if (base4 != null) {
                        organMap4 = base4.getData();
                    }
                    mo.setLevelList(Collections.singletonList(5));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo);
                    if (base5 != null) {
                        organMap5 = base5.getData();
                    }
                    UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                    mo1.setGroupId(user.getGroupId());
                    mo1.setUserIdList(userIdList);
                    mo1.setShowDepartment(true);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
                            .getUserOrganizeLevelByUserIds(mo1);
                    // Only a null BaseResult is guarded here. A null data map is tolerated later
                    // by the null-only emptiness checks in the row loop.
                    if (base != null) {
                        shopMap = base.getData();
                    }
                }
            }
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
            String role = messageSource.getMessage("training.course.analysis.role", null, locale);
            String leader = messageSource.getMessage("training.course.analysis.superior", null, locale);
            String shopNames = messageSource.getMessage("training.course.analysis.dep", null, locale);
            String statusNames = messageSource.getMessage("training.paper.status", null, locale);
            String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
            String passName = messageSource.getMessage("training.job.status.pass", null, locale);
            String notPassName = messageSource.getMessage("training.job.status.not.pass", null, locale);
            HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.learn.job.analyze", null, locale));
            CellStyle titleSty = wb.createCellStyle();
            HSSFFont font = wb.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            // The fixed 15-column layout, 0 to 14, is id, trainee name, employee number, role,
            // superior, five organization levels, dep, submit time, reply count, score and status.
            // There is no department column in this export.
            HSSFRow row = sheet.createRow(0);
            row.createCell(0).setCellValue("id");
            row.createCell(1).setCellValue(messageSource.getMessage("training.course.trainee.name", null, locale));
            row.createCell(2).setCellValue(employeeNumber);
            row.createCell(3).setCellValue(role);
            row.createCell(4).setCellValue(leader);
            row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
            row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
            row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
            row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
            row.createCell(10).setCellValue(shopNames);
            row.createCell(11).setCellValue(messageSource.getMessage("training.course.submit.time", null, locale));
            row.createCell(12).setCellValue(messageSource.getMessage("training.course.reply.num", null, locale));
            row.createCell(13).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
            row.createCell(14).setCellValue(statusNames);
            // Rows are written only when the list is non-empty, so an empty result still produces
            // a workbook with just the header row.
            if (!CollectionUtils.isEmpty(list)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < list.size(); i++) {
                    row = sheet.createRow(i + 1);
                    TrainingCourseUserTaskVo vo = list.get(i);
                    // Column 0 is the user id, written as a numeric cell.
                    row.createCell(0).setCellValue(vo.getUserId());
                    row.createCell(1).setCellValue(vo.getUserName());
                    row.createCell(2).setCellValue(vo.getEmployeeNumber());
                    String roleName = "";
                    if (!CollectionUtils.isEmpty(roleMap)) {
                        List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            List<String> listStr = pojoList.stream().map(RolePojo::getRoleName)
                                    .filter(Objects::nonNull).collect(Collectors.toList());
                            roleName = org.apache.commons.lang.StringUtils.join(listStr, ",");
                        }
                    }
                    row.createCell(3).setCellValue(roleName);
                    String parentName = "";
                    if (!StringUtils.isEmpty(parentMap)) {
                        parentName = parentMap.get(vo.getUserId());
                    }
                    row.createCell(4).setCellValue(parentName);
                    String organName1 = "";
                    if (!StringUtils.isEmpty(organMap1)) {
                        List<String> pojoList = organMap1.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(5).setCellValue(organName1);
                    String organName2 = "";
                    if (!StringUtils.isEmpty(organMap2)) {
                        List<String> pojoList = organMap2.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(6).setCellValue(organName2);
                    String organName3 = "";
                    if (!StringUtils.isEmpty(organMap3)) {
                        List<String> pojoList = organMap3.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(7).setCellValue(organName3);
                    String organName4 = "";
                    if (!StringUtils.isEmpty(organMap4)) {
                        List<String> pojoList = organMap4.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(8).setCellValue(organName4);
                    String organName5 = "";
                    if (!StringUtils.isEmpty(organMap5)) {
                        List<String> pojoList = organMap5.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(9).setCellValue(organName5);
                    String shopName = "";
                    if (!StringUtils.isEmpty(shopMap)) {
                        List<String> pojoList = shopMap.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(10).setCellValue(shopName);
                    row.createCell(11).setCellValue(vo.getCommitTime() == null ? "-" : format.format(vo.getCommitTime()));
                    row.createCell(12).setCellValue(vo.getAnswerCount());
                    // A null score leaves the cell as an empty string rather than the dash used in
                    // the paper export.
                    row.createCell(13).setCellValue(vo.getScore() == null ? "" : vo.getScore().toString());
                    // The status defaults to the training.job.status.pass label. Status 6 maps to
                    // training.learn.wait.read, 5 to not passed and 1 to unsubmitted. Statuses 2,
                    // 3 and 4 all keep the pass label.
                    String statusName = passName;
                    if (vo.getTaskStatus() == 6) {
                        statusName = waitRead;
                    } else if (vo.getTaskStatus() == 5) {
                        statusName = notPassName;
                    }else if (vo.getTaskStatus() == 1) {
                        statusName = messageSource.getMessage("training.course.unsubmit", null, locale);
                    }
                    row.createCell(14).setCellValue(statusName);
                }
            }
            // A missing task leaves taskName empty, and the filename then starts with an
            // underscore. ObjectUtils.isEmpty on a plain entity only tests for null.
            String taskName = "";
            TrainingCourseStageTask trainingCourseStageTask = trainingCourseStageTaskMapper.selectById(taskId);
            if(!ObjectUtils.isEmpty(trainingCourseStageTask)){
                taskName = trainingCourseStageTask.getTaskName();
            }
            //response为HttpServletResponse对象
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            // The name is built from the task name, an underscore, the localized
            // training.answer.result label, a fixed suffix literal, an underscore, the date as
            // yyyyMMdd and .xls. It is URL-encoded without turning plus signs into %20.
            String fileName = taskName + "_" + messageSource.getMessage("training.answer.result", null, locale) + "作答结果_" +
                    DateUtils.format(new Date(), "yyyyMMdd") + ".xls";
            response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));

            // The workbook is streamed, then the stream and the workbook are closed. Any failure
            // here or earlier is caught, logged and answered with JsonResult.error().
            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();
            wb.close();
            return JsonResult.success();
        } catch (Exception e) {
            log.error("selectCourseWorkByExecl: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/selectCourseUserPaper", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectCourseUserPaper(@RequestBody TrainingCourseUserTaskVo vo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // The user's paper for the given task row is fetched by the service and returned as
            // the success data.
            return JsonResult.success(courseService.selectCourseUserPaper(vo, user));
        } catch (Exception e) {
            log.error("selectCourseUserPaper: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/selectTrainingUrl", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectTrainingUrl(@RequestBody TrainingsVo training) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            return JsonResult.success(trainingService.selectTrainingUrl(training,user));
        } catch (Exception e) {
            log.error("selectTrainingUrl: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/updateTraining", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String updateTraining(@RequestBody TrainingsVo training) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            trainingService.updateTraining(training,user);
            return JsonResult.success();
        } catch (Exception e) {
            log.error("updateTraining: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/updatePaper", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String updatePaper(@RequestBody TrainingPapersVo paperVo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // Paper updates go to trainingService rather than courseService. A completed call
            // returns an empty success envelope.
            trainingService.updatePaper(paperVo,user);
            return JsonResult.success();
        } catch (Exception e) {
            log.error("updateTraining: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping("/selectLastViewTime")
    @ResponseBody
    public String selectLastViewTime(@RequestBody TrainingUserViewTimeVo viewTime) {
        Users user=Authenticator.getInstance().getCurrentUser();
        if(user!=null&&user.getId()!=null){
            // The last view time is fetched only for a bound user with an id; otherwise
            // INVALID_TOKEN is returned.
            return JsonResult.success(trainingService.selectLastViewTime(viewTime,user));
        }else {
            return "INVALID_TOKEN";
        }
    }

    /*********************************新资讯课堂官网接口*********************************/
    @RequestMapping(value = "/selectNewWebTrainingByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectNewWebTrainingByPage(Page<TrainingsVo> page,String title, Integer trainingType, @RequestParam(required = false) Integer permissionType) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            // permissionType defaults to 3 when the parameter is absent. The default is applied
            // before the user check, so it has no effect on INVALID_TOKEN replies.
            if (permissionType == null) {
                permissionType = 3;
            }
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // If the service throws, the exception is only logged. The handler still returns a
            // success envelope carrying the page as bound from the request.
            page = trainingService.selectNewWebTrainingByPage(page,user,title, trainingType, permissionType);
        } catch (Exception e) {
            log.error("selectNewWebTrainingByPage: " + e);
        }

        return JsonResult.success(page);
    }

    /*********************************新班级课堂app接口*********************************/
    @RequestMapping(value = "/selectAppCourse", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectAppCourse(@RequestBody TrainingCourseVo courseVo) {
        Users user=Authenticator.getInstance().getCurrentUser();
        if(user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        return JsonResult.success(courseService.selectAppCourse(courseVo,user));
    }

    @RequestMapping(value = "/selectAppCourseContent", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectAppCourseContent(@RequestBody TrainingCourseVo courseVo) {
        Users user=Authenticator.getInstance().getCurrentUser();
        if(user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        // The app content view for the course becomes the success data. There is no try block, so
        // failures propagate.
        TrainingCourseVo vo = courseService.selectAppCourseContent(courseVo, user);
        return JsonResult.success(vo);
    }

    @RequestMapping(value = "/selectAppTrainingHistory", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectAppTrainingHistory(Page<TrainingCourseVo> page, Integer taskType, Integer taskStatus) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            // The history is filtered by the optional taskType and taskStatus, with null meaning
            // not supplied, and paged by the bound page.
            return JsonResult.success(courseService.selectAppTrainingHistory(page, taskType, taskStatus, user));
        } catch (Exception e) {
            log.error("selectAppTrainingHistory: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping(value = "/updateAppCourseRelearn", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String updateAppCourseRelearn(@RequestBody TrainingCourseStageVo vo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // Single-stage relearn. The list variant below accepts several stages in one request.
            courseService.updateAppCourseRelearn(vo,user);
            return JsonResult.success();
        } catch (Exception e) {
            log.error("updateAppCourseRelearn: " + e);
            return JsonResult.error();
        }
    }

    @RequestMapping("/updateAppCourseRelearnNew")
    @ResponseBody
    public String updateAppCourseRelearnNew(@RequestBody List<TrainingCourseStageVo> vo) {
        try {
            Users user=Authenticator.getInstance().getCurrentUser();
            if(user==null||user.getId()==null){
                return "INVALID_TOKEN";
            }
            // The whole list of stages is handed to the service in one call. An empty list is
            // passed through unchanged.
            courseService.updateAppCourseRelearnNew(vo,user);
            return JsonResult.success();
        } catch (Exception e) {
            log.error("updateAppCourseRelearnNew: " + e);
            return JsonResult.error();
        }
    }

    /*********************************新班级消息推送app接口*********************************/
    @RequestMapping("/addCoursePush")
    @ResponseBody
    public String addCoursePush(@RequestBody TrainingCoursePushVo push) {
        // Only courseId is validated here. A missing value returns JsonResult.paramError() before
        // the current user is read.
        if (push.getCourseId() == null) {
            return JsonResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // enterpriseId is set on the push before the hand-off, while the push user id is set
        // inside the Runnable. Both use the same effectively final push and user references
        // captured by the anonymous class.
        push.setEnterpriseId(user.getGroupId());
        // The service call runs inside a Runnable passed to CommonUtil.handleTask. This handler
        // then answers success without inspecting any outcome of addCoursePush.
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                push.setPushUserId(user.getId());
                courseService.addCoursePush(push);
            }
        });
        return JsonResult.success();
    }

    @RequestMapping("/vaildPush")
    @ResponseBody
    public String vaildPush(Integer courseId) {
        if (courseId == null) {
            return JsonResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // The service builds the complete response string from the user's group id and the course
        // id, and it is returned unwrapped.
        return courseService.vaildPush(user.getGroupId(),courseId);
    }

    @RequestMapping("/getCoursePushList")
    @ResponseBody
    public String getCoursePushList(Integer courseId) {
        if (courseId == null) {
            return JsonResult.paramError();
        }
        // Only the course id is used; the push list lookup does not read the current user in this
        // handler.
        return courseService.getCoursePushList(courseId);
    }

    @RequestMapping("/getCoursePushUserByPage")
    @ResponseBody
    public String getCoursePushUserByPage(Page<CoursePushUserVo> page, Integer coursePushId, String userName, Integer isSuccess) {
        if (coursePushId == null) {
            return JsonResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // The user, page, push id and the optional userName and isSuccess filters go to the
        // service, which returns the finished response string.
        return courseService.getCoursePushUserByPage(user,page,coursePushId,userName,isSuccess);
    }

    @RequestMapping("/getCoursePushNum")
    @ResponseBody
    public String getCoursePushNum(Integer coursePushId,String userName) {
        if (coursePushId == null) {
            return JsonResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // The counts for a push, optionally narrowed by userName, are built by the service into
        // the response string.
        return courseService.getCoursePushNum(user,coursePushId,userName);
    }

    @RequestMapping("/selectCourseAnalyse")
    @ResponseBody
    public String selectCourseAnalyse(CourseAnalyseSearchVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // A missing user or group here gives JsonResult.error() rather than INVALID_TOKEN. Only
        // the search object is passed to the service, not the user.
        if (Objects.isNull(user) || Objects.isNull(user.getGroupId())) {
            return JsonResult.error();
        }
        return JsonResult.success(courseService.selectCoursePaperAnalyse(vo));
    }

    @RequestMapping("/selectCourseAnalyseByExcel")
    @ResponseBody
    public String selectCourseAnalyseByExcel(HttpServletResponse response,CourseAnalyseSearchVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getGroupId())) {
            return JsonResult.error();
        }
        // The service writes the export into the response itself. The JSON success string is
        // returned after the service call completes.
        courseService.selectCourseAnalyseByExcel(response,vo);
        return JsonResult.success();
    }

    @RequestMapping("/selectIsCoursePower")
    @ResponseBody
    public String selectIsCoursePower(@RequestBody TrainingCourse trainingCourse){
        Users user = Authenticator.getInstance().getCurrentUser();
        // Only the id of the posted course is used, together with the current user, to decide the
        // permission answer.
        return JsonResult.success(courseService.selectIsCoursePower(trainingCourse.getId(), user));
    }

    @RequestMapping("/selectCourseDirectorConfig")
    @ResponseBody
    public String selectCourseDirectorConfig() {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getGroupId())) {
            return JsonResult.error();
        }
        // Director settings are looked up for the current user, after the same user and group
        // check as selectCourseAnalyse.
        return JsonResult.success(trainingCourseConfigService.selectCourseDirectorConfig(user));
    }

    @RequestMapping("/saveCourseDirectorConfig")
    @ResponseBody
    public String saveCourseDirectorConfig(@RequestBody List<TrainingCourseConfigVo> configVoList) {
        // The posted list goes straight to the service; this handler reads no current user.
        trainingCourseConfigService.saveConfig(configVoList);
        return JsonResult.success();
    }

    @RequestMapping("/deleteCourseDirectorConfig")
    @ResponseBody
    public String deleteCourseDirectorConfig(@RequestParam("id") String ids) {
        // The request parameter is named id, and its raw string value is handed to the service
        // unparsed as ids.
        trainingCourseConfigService.deleteConfig(ids);
        return JsonResult.success();
    }

    @RequestMapping("/updateCourseDirectorConfig")
    @ResponseBody
    public String updateCourseDirectorConfig(TrainingCourseConfig config) {
        // The config is bound from form or query parameters rather than a JSON body, because the
        // parameter carries no RequestBody annotation.
        trainingCourseConfigService.updateConfig(config);
        return JsonResult.success();
    }

    @RequestMapping("/saveReviewDirectorConfig")
    @ResponseBody
    public String saveReviewDirectorConfig(TrainingReviewHeadConfig config) {
        // The review director config is also bound from form or query parameters and saved without
        // a user lookup in this handler.
        trainingReviewConfigService.saveConfig(config);
        return JsonResult.success();
    }

    @RequestMapping("/selectCourseDirectorCount")
    @ResponseBody
    public String selectCourseDirectorCount() {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getGroupId())) {
            return JsonResult.error();
        }
        return JsonResult.success(trainingCourseConfigService.selectCourseDirectorCount(user));
    }

    @RequestMapping("/selectReviewDirectorConfig")
    @ResponseBody
    public String selectReviewDirectorConfig(){
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user)) {
            return JsonResult.error();
        }
        // Only a null user is rejected here; unlike the course director lookups, the group id is
        // not checked before calling the service.
        return JsonResult.success(trainingReviewConfigService.selectReviewDirectorConfig(user));
    }
}
