/*
 * Serves the training-shift endpoints: create or update, delete with an audit log entry, edit, a
 * paged listing with per-status counts, release, and a few lookups. Each handler reads the
 * logged-in user from the Authenticator singleton, and most return INVALID_TOKEN when it is
 * missing. They then delegate to TrainingLearnShiftService and wrap the result with JsonResult.
 * The listing also asks CommonRemoteService whether the user is a super administrator and passes
 * that down as 1 or 0.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnShiftService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.TrainingLearnShiftVo;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/trainingLearnShift")
public class TrainingLearnShiftController {

    private static final Logger log = LoggerFactory.getLogger(TrainingLearnShiftController.class);

    @Autowired
    private TrainingLearnShiftService trainingLearnShiftService;

    @Autowired
    private CommonRemoteService commonRemoteService;

    /**
     * 创建培训任务
     */
    @RequestMapping(value = "/addTrainingLearnShift",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String addTrainingLearnShift(@RequestBody TrainingLearnShiftVo trainingLearnShift) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getId())) {
            return "INVALID_TOKEN";
        }
        Integer shiftId = 0;
        // A body without an id is a new shift: the creator is set to the current user, and the
        // user id is also passed to save. A body with an id is updated with null as the second
        // argument, whereas modifyTrainingLearnShift passes the user id there.
        if(Objects.isNull(trainingLearnShift.getId())){
            trainingLearnShift.setCreatorId(user.getId());
            shiftId= trainingLearnShiftService.saveTrainingLearnShift(trainingLearnShift,user.getId());
        }else{
            shiftId = trainingLearnShiftService.updateShift(trainingLearnShift,null);
        }

        return JsonResult.success(shiftId);
    }

    /**
     * 任务删除
     */
    @RequestMapping(value = "/deleteTrainingLearnShift",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteTrainingTask(HttpServletRequest req,Integer trainingLearnShiftId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getId())) {
            return "INVALID_TOKEN";
        }

        // Builds the audit record for this deletion from the current user, the request's remote
        // address and the terminal derived from the request token; the service receives it
        // together with the user.
        LogPojo pojo = new LogPojo();
        pojo.setUserId(user.getId());
        pojo.setOperation("study_program_class_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        pojo.setI18nKey("operation.study_program_class_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));

        // The service's return value is sent back as it is, so this handler does not wrap it with
        // JsonResult.
        return trainingLearnShiftService.deleteShift(trainingLearnShiftId,user,pojo);
    }

    /**
     * 任务编辑
     */
    @RequestMapping(value = "/modifyTrainingLearnShift",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String modifyTrainingLearnShift(@RequestBody TrainingLearnShiftVo trainingLearnShift) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getId())) {
            return "INVALID_TOKEN";
        }
        Integer shiftId = trainingLearnShiftService.updateShift(trainingLearnShift,user.getId());
        return JsonResult.success(shiftId);
    }

    //查询培训任务列表
    @RequestMapping(value = "/selectTrainingLearnShiftByPage",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectTrainingLearnShiftByPage(Page<TrainingLearnShiftVo> page ,String shiftName, Integer status, String creatorId,
                                                 String startTime, String endTime, String createTime,
                                                 Integer enterpriseId, Integer projectId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getId())) {
            return "INVALID_TOKEN";
        }
        // Super administrator status is sent to the paged query as 1, otherwise 0.
        Integer isSuperAdmin = 0;
        boolean t = commonRemoteService.isSuper(user.getId());
        if(t){
            isSuperAdmin = 1;
        }
        List<Integer> creatorIds = null;
        // creatorId is a comma-separated list, so "3,7" becomes [3, 7]. Null or empty leaves
        // creatorIds null, and any entry Integer.parseInt rejects, such as " 7" with a leading
        // space, throws NumberFormatException.
        if (!StringUtils.isEmpty(creatorId)) {
            String [] createrStr = creatorId.split(",");
            List<String> createrS = Arrays.asList(createrStr);
            creatorIds = createrS.stream().map(Integer::parseInt).collect(Collectors.toList());
        }
        Map<String,Object> map = new HashMap<>();
        // The same filters run five times with only the status argument changing. Null gives the
        // total shiftNum, and statuses 2, 3 and 4 give ingNum, waitNum and finishNum; only the
        // total count of these pages is kept.
        Page<TrainingLearnShiftVo> page1 = trainingLearnShiftService.selectLearnShiftByPage(page, user, shiftName, null, creatorIds, startTime, endTime, createTime, enterpriseId, projectId,isSuperAdmin);
        Long shiftNum = page1.getTotalCount();

        map.put("shiftNum",shiftNum);
        Page<TrainingLearnShiftVo> page2 = trainingLearnShiftService.selectLearnShiftByPage(page, user, shiftName, 2, creatorIds, startTime, endTime, createTime, enterpriseId, projectId,isSuperAdmin);
        Long ingNum = page2.getTotalCount();
        map.put("ingNum",ingNum);
        Page<TrainingLearnShiftVo> page3 = trainingLearnShiftService.selectLearnShiftByPage(page, user, shiftName, 3, creatorIds, startTime, endTime, createTime, enterpriseId, projectId,isSuperAdmin);
        Long waitNum = page3.getTotalCount();
        map.put("waitNum",waitNum);
        Page<TrainingLearnShiftVo> page4 = trainingLearnShiftService.selectLearnShiftByPage(page, user, shiftName, 4, creatorIds, startTime, endTime, createTime, enterpriseId, projectId,isSuperAdmin);
        Long finishNum = page4.getTotalCount();
        map.put("finishNum",finishNum);
        // notNum is what the total leaves after the three counted statuses, for example 10 - 3 - 2
        // - 4 = 1; the Long counts are unboxed for the subtraction.
        map.put("notNum",shiftNum - ingNum - waitNum - finishNum);
        // Only this last query uses the caller's status filter, and its page is what goes back
        // under data next to the counts.
        Page<TrainingLearnShiftVo> page0 = trainingLearnShiftService.selectLearnShiftByPage(page, user, shiftName, status, creatorIds, startTime, endTime, createTime, enterpriseId, projectId,isSuperAdmin);
        map.put("data",page0);
        return JsonResult.success(map);
    }

    //发布培训任务
    @RequestMapping(value = "/releaseTrainingLearnShift",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String releaseTrainingLearnShift(String startTime,String endTime,Integer shiftId,Integer status,
                                            Integer isOnlineNow,Integer isNotimeLimit,Integer projectId,
                                            @RequestParam(value = "isSendMessage", required = false, defaultValue = "0")Integer isSendMessage) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getId())) {
            return "INVALID_TOKEN";
        }
        // The shiftId parameter is replaced by the service's result, which is what the response
        // returns; isSendMessage defaults to 0 when absent.
        shiftId = trainingLearnShiftService.releaseTrainingLearnShift(startTime,endTime,shiftId,status,isOnlineNow,isNotimeLimit,projectId,isSendMessage);
        return JsonResult.success(shiftId);
    }

    @RequestMapping(value = "/selectReleaseShift",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectReleaseShift(Integer shiftId){
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getId())) {
            return "INVALID_TOKEN";
        }
        // The shift is looked up within the current user's group id.
        TrainingLearnShiftVo trainingLearnShiftVo = trainingLearnShiftService.selectReleaseLearnShift(shiftId,user.getGroupId());

        return JsonResult.success(trainingLearnShiftVo);
    }

    @RequestMapping("/selectIsUserShift")
    @ResponseBody
    public String selectIsUserShift(Integer projectId,Integer type){
        // The current user is passed to the service along with projectId and type, and the service
        // result is returned as the data.
        Users user = Authenticator.getInstance().getCurrentUser();

        return JsonResult.success(trainingLearnShiftService.selectIsUserShift(projectId,type,user));

    }

    /**
     * 根据任务id获取试卷id
     */
    @RequestMapping("/getShiftPaperIdByTask")
    @ResponseBody
    public String getShiftPaperIdByTask(@RequestParam Integer taskId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // taskId is a required request parameter, so Spring rejects a request without it before
        // this method runs; the user is passed on for the lookup.
        return JsonResult.success(trainingLearnShiftService.getShiftPaperIdByTask(taskId, user));
    }
}
