/*
 * Serves HTTP endpoints under /training/analysis that report on a training's learners, materials,
 * exam papers and organisations, with spreadsheet exports of most views. Most handlers first read
 * the current user from the Authenticator singleton, then pass that user's id and group id to
 * TrainingService so the results are scoped to the caller. Read endpoints wrap the service result
 * in a JSON string. Export endpoints hand the raw HttpServletResponse to the service, which writes
 * the file, and then return a success string. The organisation endpoints fill in a default
 * enterprise and level before they delegate.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingService;
import com.teldatro.training.vo.TrainingDeptAnalysisVo;
import com.teldatro.training.vo.TrainingLearnerAnalysisVo;
import com.teldatro.training.vo.TrainingLearnerDetailVo;
import com.teldatro.training.vo.TrainingLearnerMaterialDetailVo;
import com.teldatro.training.vo.TrainingLearnerPaperDetailVo;
import com.teldatro.training.vo.TrainingSummaryVo;
import com.teldatro.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/analysis")
public class TrainingAnalysisController {

    private static final Logger log = LoggerFactory.getLogger(TrainingAnalysisController.class);

    @Resource
    private TrainingService trainingService;

    /**
     * 获得培训统计
     * @param trainingId
     * @return
     */
    @RequestMapping(value = "/getSummaryById",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getSummaryById(@RequestParam Integer trainingId){
        // The guard rejects both a missing user and a user object with a null id. The rejection is
        // the bare text INVALID_TOKEN, not JSON, even though the mapping declares
        // application/json.
        Users user = Authenticator.getInstance().getCurrentUser();
        if( user == null || user.getId() == null ){
            return "INVALID_TOKEN";
        }
        // Unlike the page endpoints, this call receives the whole Users object instead of separate
        // id and group id values.
        TrainingSummaryVo v = trainingService.getSummaryById(user,trainingId);
        // Summary, page and list reads here use successMapNullValue, while getLearnerDetail and
        // the exports use JsonResult.success.
        return JsonResult.successMapNullValue(v);
    }

    /**
     * 获得培训学习概要
     * @param trainingId
     * @return
     */
    @RequestMapping(value = "/getLearnerSummary",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getLearnerSummary(@RequestParam Integer trainingId){
        Users user = Authenticator.getInstance().getCurrentUser();
        if( user == null || user.getId() == null ){
            return "INVALID_TOKEN";
        }
        // The result is an untyped map, so its keys and shape are defined entirely by the service.
        Map<String,Object> r = trainingService.getLearnerSummary(user,trainingId);
        return JsonResult.successMapNullValue(r);
    }



    /**
     * 获得学习情况列表
     * @param pageNumber
     * @param pageSize
     * @param status
     * @param trainingId
     * @param organizeIds
     * @param depIds
     * @param nameOrNumber
     * @return
     */
    @RequestMapping(value = "/getLearnerPage",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getLearnerPage(
            @RequestParam Integer pageNumber,
            @RequestParam Integer pageSize,
            @RequestParam(required = false) Integer status,
            @RequestParam Integer trainingId,
            @RequestParam(required = false)  String organizeIds,
            @RequestParam(required = false) String depIds,
            @RequestParam(required = false) String nameOrNumber
    ){
        Users user = Authenticator.getInstance().getCurrentUser();
        if( user == null || user.getId() == null ){
            return "INVALID_TOKEN";
        }
        // The argument order must match the service signature: caller id, paging, status,
        // training, caller group id, then the raw comma-free-or-not filter strings as received.
        // The trailing null fills the service's last parameter, which this endpoint never sets.
        Page<TrainingLearnerAnalysisVo> page = trainingService.getLearnerPage(user.getId(),pageNumber, pageSize, status, trainingId, user.getGroupId(), organizeIds, depIds, nameOrNumber,null);
        return JsonResult.successMapNullValue(page);
    }

    /**
     * 获得学习情况列表(xls)
     * @param response
     * @param status
     * @param trainingId
     * @param organizeIds
     * @param depIds
     * @param nameOrNumber
     * @return
     */
    @RequestMapping(value = "/getLearnerExcel",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getLearnerExcel(
            HttpServletResponse response,
            @RequestParam(required = false) Integer status,
            @RequestParam Integer trainingId,
            @RequestParam String excelStr,
            @RequestParam(required = false)  String organizeIds,
            @RequestParam(required = false) String depIds,
            @RequestParam(required = false) String nameOrNumber
    ){
        Users user = Authenticator.getInstance().getCurrentUser();
        if( user == null || user.getId() == null ){
            return "INVALID_TOKEN";
        }
        // The service writes the spreadsheet straight into response. excelStr is mandatory here,
        // while the material and paper exports declare it optional.
        trainingService.getLearnerExcel(response,user.getId(), status, trainingId, user.getGroupId(), organizeIds, depIds, nameOrNumber,excelStr);
        // This string is returned only after the service has already used the response for the
        // file.
        return JsonResult.success();
    }

    /**
     * 学习行为日志
     * @param trainingId
     * @param userId
     * @return
     */
    @RequestMapping(value = "/getLearnerDetail",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getLearnerDetail(@RequestParam Integer trainingId,
                                   @RequestParam Integer userId){
        Users user = Authenticator.getInstance().getCurrentUser();
        // userId is the learner whose log is fetched and comes from the request, not from the
        // caller. Only the caller's group id is taken from the session user.
        List<TrainingLearnerDetailVo> list = trainingService.getLearnerDetail(trainingId,userId,user.getGroupId());
        // This result is wrapped with success, not successMapNullValue like the other list reads.
        return JsonResult.success(list);
    }

    /**
     * 获得学习情况通过课件\试卷粒度
     * @param trainingId
     * @return
     */
    @RequestMapping(value = "/getMaterialAnalysis",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getMaterialAnalysis(@RequestParam Integer trainingId){
        Users user = Authenticator.getInstance().getCurrentUser();
        if( user == null || user.getId() == null ){
            return "INVALID_TOKEN";
        }
        // Only the caller id and training id are passed; no group id is sent, unlike the page
        // endpoints.
        List<TrainingLearnerDetailVo> list = trainingService.getMaterialAnalysis(user.getId(),trainingId);
        return JsonResult.successMapNullValue(list);
    }

    /**
     * 获得课件\试卷的分页信息
     * @param pageNumber
     * @param pageSize
     * @param status
     * @param trainingId
     * @param nameOrNumber
     * @return
     */
    @RequestMapping(value ="/getMaterialDetailPage",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getMaterialDetailPage(
            @RequestParam Integer pageNumber,
            @RequestParam Integer pageSize,
            @RequestParam(required = false) Integer status,
            @RequestParam Integer trainingId,
            @RequestParam Integer materialId,
            @RequestParam(required = false) String nameOrNumber
    ){
        Users user = Authenticator.getInstance().getCurrentUser();
        if( user == null || user.getId() == null ){
            return "INVALID_TOKEN";
        }
        // Here the group id goes last, whereas the learner page passes it in the middle. Each call
        // must follow its own service signature.
        Page<TrainingLearnerMaterialDetailVo> page = trainingService.getMaterialDetailPage(user.getId(),pageNumber,pageSize,status,trainingId,materialId,nameOrNumber, user.getGroupId());
        return JsonResult.successMapNullValue(page);
    }

    /**
     * 获得课件详情(xls)
     * @param response
     * @param status
     * @param trainingId
     * @param materialId
     * @param nameOrNumber
     * @return
     */
    @RequestMapping(value = "/getMaterialDetailExcel",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getMaterialDetailExcel(
            HttpServletResponse response,
            @RequestParam(required = false) Integer status,
            @RequestParam Integer trainingId,
            @RequestParam Integer materialId,
            @RequestParam(required = false) String nameOrNumber,
            @RequestParam(required = false)  String excelStr
    ){
        Users user = Authenticator.getInstance().getCurrentUser();
        if( user == null || user.getId() == null ){
            return "INVALID_TOKEN";
        }
        // In this export the group id comes before materialId, which is a different order from the
        // matching page call.
        trainingService.getMaterialDetailExcel(response,user.getId(), status, trainingId, user.getGroupId(), materialId, nameOrNumber,excelStr);
        return JsonResult.success();
    }

    /**
     * 获得试卷详情分页
     * @param pageNumber
     * @param pageSize
     * @param status
     * @param trainingId
     * @param paperId
     * @param nameOrNumber
     * @return
     */
    @RequestMapping(value = "/getPaperDetailPage",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getPaperDetailPage(
            @RequestParam Integer pageNumber,
            @RequestParam Integer pageSize,
            @RequestParam(required = false) Integer status,
            @RequestParam Integer trainingId,
            @RequestParam Integer paperId,
            @RequestParam(required = false) String nameOrNumber
    ){
        Users user = Authenticator.getInstance().getCurrentUser();
        if( user == null || user.getId() == null ){
            return "INVALID_TOKEN";
        }
        // This has the same argument layout as getMaterialDetailPage, with paperId in place of
        // materialId.
        Page<TrainingLearnerPaperDetailVo> page = trainingService.getPaperDetailPage(user.getId(),pageNumber,pageSize,status,trainingId,paperId,nameOrNumber,user.getGroupId());
        return JsonResult.successMapNullValue(page);
    }

    /**
     * 导出试卷详情xls
     * @param response
     * @param status
     * @param trainingId
     * @param paperId
     * @param nameOrNumber
     * @return
     */
    @RequestMapping(value = "/getPaperDetailExcel",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getPaperDetailExcel(
            HttpServletResponse response,
            @RequestParam(required = false) Integer status,
            @RequestParam Integer trainingId,
            @RequestParam Integer paperId,
            @RequestParam(required = false) String nameOrNumber,
            @RequestParam(required = false) String excelStr,
            @RequestParam(required = false) Integer exportStatus
    ){
        Users user = Authenticator.getInstance().getCurrentUser();
        if( user == null || user.getId() == null ){
            return "INVALID_TOKEN";
        }
        // This export puts the group id before trainingId. exportStatus is accepted only by this
        // export and is passed through untouched.
        trainingService.getPaperDetailExcel(response,user.getId(),status,user.getGroupId(),trainingId,paperId,nameOrNumber,excelStr,exportStatus);
        return JsonResult.success();
    }

    /**
     * 培训管理重要数据导出
     * @param response
     * @param startDate
     * @param endDate
     * @return
     */
    @RequestMapping(value = "/getWeekExecl",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getWeekExecl(HttpServletResponse response,String startDate,String endDate){
        // startDate and endDate are bound without @RequestParam, so they are optional as far as
        // Spring binding is concerned. Both are parsed as yyyy-MM-dd and widened so that the range
        // runs from the start of the first day to the end of the last. For example, sending the
        // same day for both covers that whole day.
        Date start = DateUtils.getStartTimeOfDay(DateUtils.parse(startDate,"yyyy-MM-dd"));
        Date end = DateUtils.getEndTimeOfDay(DateUtils.parse(endDate,"yyyy-MM-dd"));
        // The service writes the export for the widened range into response.
        trainingService.getWeekExecl(response,start,end);
        return JsonResult.success();
    }


    /**
     * 获得按组织统计的分页信息，未传企业时取当前用户企业，未传层级时取第一级
     */
    @RequestMapping(value = "/getDeptAnalysisPage",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getDeptAnalysisPage(
            @RequestParam Integer pageNumber,
            @RequestParam Integer pageSize,
            Integer trainingId,Integer enterpriseId,Integer organizeLevel,Integer parentId,
            String organizeIds){
        Users user = Authenticator.getInstance().getCurrentUser();
        // When no enterprise is given, the caller's own group id is used.
        if(enterpriseId == null){
            enterpriseId = user.getGroupId();
        }
        // When no level is given, it defaults to 1, the first level. parentId and organizeIds are
        // passed as null if they are not sent.
        if(organizeLevel == null){
            organizeLevel = 1;
        }
        // The argument order is page number, page size, training, enterprise, caller id, parent,
        // level, organisation ids. Note that the caller id sits between enterprise and parent.
        Page<TrainingDeptAnalysisVo> page = trainingService.getDeptAnalysisPage(pageNumber,pageSize,trainingId,enterpriseId,user.getId(),parentId,organizeLevel,organizeIds);
        return JsonResult.successMapNullValue(page);
    }

    /**
     * 导出按组织统计xls，默认值同分页接口
     */
    @RequestMapping(value = "/getDeptAnalysisExcel",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getDeptAnalysisExcel(HttpServletResponse response,Integer trainingId,Integer enterpriseId,Integer organizeLevel,Integer parentId,String organizeIds){
        Users user = Authenticator.getInstance().getCurrentUser();
        // This applies the same defaults as getDeptAnalysisPage, so an export with the same
        // parameters covers the same organisations as the page view.
        if(enterpriseId == null){
            enterpriseId = user.getGroupId();
        }
        if(organizeLevel == null){
            organizeLevel = 1;
        }
        // The argument list matches the page call without the paging values, and the service
        // writes the spreadsheet into response.
        trainingService.getDeptAnalysisExcel(response,trainingId,enterpriseId,user.getId(),parentId,organizeLevel,organizeIds);
        return JsonResult.success();
    }

    /**
     * Takes no parameters and reads no current user. All of its work is in
     * TrainingService.computeStudyStatus, and it returns success once that call completes.
     */
    @RequestMapping("/computeStudyStatus")
    @ResponseBody
    public String computeStudyStatus(){
        trainingService.computeStudyStatus();
        return JsonResult.success();
    }
}
