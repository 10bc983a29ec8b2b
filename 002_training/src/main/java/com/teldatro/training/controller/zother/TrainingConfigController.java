/*
 * Handles the training module's HTTP endpoints under /training/config, and almost every endpoint
 * follows the same path: it reads the logged-in user from the Authenticator singleton, adjusts or
 * checks the parameters, forwards them to a remote service, and wraps the result in a JsonResult
 * string. Many query and export endpoints take a client-supplied enterpriseId but replace it with
 * the user's group id, either when the user is not root or whenever a group id exists, depending
 * on the endpoint. Stored file paths that are not absolute are rewritten by makePicUrl into
 * file-server URLs built from system parameters. The Excel endpoints fetch one page of up to 9999
 * rows and build an HSSF workbook with a merged title in row 0, headers in row 1 and data from row
 * 2, then stream it to the response. When no user is present, endpoints answer inconsistently:
 * some return the raw text INVALID_TOKEN, some return JsonResult.paramError(), and some pass the
 * user on without checking.
 */
package com.teldatro.training.controller.zother;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.SysParams;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingConfig;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.SysParamsRemoteService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingRemoteService;
import com.teldatro.training.service.UserServiceNew;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.TrainingAddVo;
import com.teldatro.training.vo.TrainingAttachVo;
import com.teldatro.training.vo.TrainingChapterVo;
import com.teldatro.training.vo.TrainingVo;
import com.teldatro.training.vo.TrainingsVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description 培训相关
 */

@Controller
@RequestMapping(value = "/training/config")
public class TrainingConfigController {
    /**
     * Used only inside catch blocks: the export endpoints log at error level and getTrainingByPage
     * logs at info level.
     */
    private final static Logger log = LoggerFactory.getLogger(TrainingConfigController.class);

    /**
     * Used only for isRoot, which decides whether a client-supplied enterpriseId is kept or
     * replaced by the caller's group id.
     */
    @Autowired
    private CommonRemoteService commonRemoteService;

    /**
     * Carries nearly every read and write in this controller; the controller itself adds only user
     * scoping, parameter defaults, path rewriting and workbook layout.
     */
    @Autowired
    private TrainingRemoteService trainingRemoteService;

    /**
     * Consulted only by makePicUrl, once for every relative path it rewrites, to get the file
     * server address and port.
     */
    @Autowired
    private SysParamsRemoteService sysParamsRemoteService;

    /**
     * Serves the study-time and per-user progress queries: getVideoTotalTime, getTotalVideoTime
     * and getUserProgress.
     */
    @Autowired
    private TrainingPaperRemoteService trainingPaperRemoteService;

    /**
     * Used by two exports, getTrainingVosByUserIdExcel and getAttachVosByUserIdExcel, to load the
     * target user whose name goes into the sheet title.
     */
    @Autowired
    private UserServiceNew userServiceNew;

    /**
     * Reads and writes the viewing-environment configuration for the current user.
     */
    @Autowired
    private TrainingCommonService trainingCommonService;

    /**
     * Resolves every localized header, title and status label, always with the locale of the
     * current client and no message arguments.
     */
    @Autowired
    private MessageSource messageSource;


    /**
     * @Description 获取培训查看环境配置
     */
    @RequestMapping(value = "/getTrainingConfig")
    @ResponseBody
    public String getTrainingConfig() {
        // The whole user object goes to the service unchanged, so the service decides how the
        // configuration is scoped; the result is wrapped with no further processing.
        Users user = Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(trainingCommonService.getTrainingConfig(user));
    }



    /**
     * @Description 编辑培训查看环境配置
     */
    @RequestMapping(value = "/updateTrainingConfig")
    @ResponseBody
    public String updateTrainingConfig(@RequestBody TrainingConfig trainingConfig) {
        // The body is bound from the JSON request by @RequestBody; on success the response carries
        // no data, only the success envelope.
        Users user = Authenticator.getInstance().getCurrentUser();
        trainingCommonService.updateTrainingConfig(user, trainingConfig);
        return JsonResult.success();
    }


    /**
     * @Description 根据培训Id 查询培训
     */
    @RequestMapping(value = "/getTrainingById")
    @ResponseBody
    public String getTrainingById(Integer id) {
        // A missing id is rejected before any remote call; an id that finds nothing yields success
        // with a null payload, because the path step below is skipped when training is null.
        if(id == null){
            return JsonResult.paramError();
        }
        // Returns the form-shaped TrainingAddVo, whereas selectTrainingById returns the Training
        // entity without any path rewriting.
        TrainingAddVo training = trainingRemoteService.getTraining(id);

        // Only non-empty paths are passed to makePicUrl, which requires a non-null argument; paths
        // that already start with http come back unchanged.
        if(training != null && !StringUtils.isEmpty(training.getPath())){
            String path = training.getPath();
            training.setPath(this.makePicUrl(path));
        }
        return JsonResult.success(training);
    }

    /**
     * @Description 根据培训Id 查询附件
     */

    @RequestMapping(value = "/getAttachByTrainingId")
    @ResponseBody
    public String getAttachByTrainingId(Integer trainingId) {
        // Rejects a null training id; the current user's id is then passed along with it, so the
        // returned attachment data is looked up per user.
        if(trainingId == null)
            return JsonResult.paramError();
        Users user = Authenticator.getInstance().getCurrentUser();
        TrainingAttachVo training = trainingRemoteService.getAttachByTrainingId(trainingId, user.getId());

        // Uses the same rewrite rule as getTrainingById: a non-empty relative path becomes a
        // file-server URL, and an absolute path is kept.
        if(training != null && !StringUtils.isEmpty(training.getPath())){
            String path = training.getPath();
            training.setPath(this.makePicUrl(path));
        }
        return JsonResult.success(training);
    }


    /**
     * @Description 根据Id更新培训状态
     */
    @RequestMapping(value = "/updateTrainingStatusById",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateTrainingStatusById(Integer id) {
        // A null id gets paramError before the entity is loaded.
        if(id == null)
            return JsonResult.paramError();
        Users user = Authenticator.getInstance().getCurrentUser();
        Training training  = trainingRemoteService.getTrainingById(id);
        // Objects.equals compares the training's enterprise with the user's group, so two nulls
        // count as a match; for example, enterprise 7 with group 7 proceeds, while enterprise 7
        // with group 8 returns paramError and nothing is written.
        if(!Objects.equals(training.getEnterpriseId(), user.getGroupId()))
            return JsonResult.paramError();
        // Status 2 is set on the entity just loaded, and the whole entity is sent back through
        // updateTraining, so its other fields are written with the values that were read.
        training.setStatus(2);
        trainingRemoteService.updateTraining(training);
        return JsonResult.success();
    }

    /**
     * @Description 根据Id删除培训
     */
    @RequestMapping(value = "/deleteTrainingByIds",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteTrainingByIds(String ids) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Both the user and a non-empty id string must be present before the service is called;
        // either one missing gives paramError.
        if(Objects.isNull(user) || StringUtils.isEmpty(ids)){
            return JsonResult.paramError();
        }
        // The raw id string is passed on with the caller's group id as the second argument.
        trainingRemoteService.deleteTrainingByIds(ids,user.getGroupId());
        return JsonResult.success();
    }
    /**
     * @Description 根据Id删除单个培训
     */
    @RequestMapping(value = "/deleteTrainingById",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteTrainingById(String id) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Has the same guards as the batch delete: a missing user or an empty id gives paramError.
        if(Objects.isNull(user) || StringUtils.isEmpty(id)){
            return JsonResult.paramError();
        }
        // Reuses the batch delete method with a single id string and the same group id argument,
        // so single and batch deletes share one service path.
        trainingRemoteService.deleteTrainingByIds(id, user.getGroupId());
        return JsonResult.success();
    }

    /**
     * @Description 根据页面条件查询网页培训图文
     */
    @RequestMapping(value = "/getWebTrainingByPage",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getWebTrainingByPage(Page<TrainingVo> page,Integer enterpriseId,String trainingName,Integer navId,Integer isRoom) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Applies the common scoping rule. A root user asking for enterprise 5 keeps 5; a non-root
        // user in group 3 always gets 3, whatever was requested; with no user, the requested value
        // passes through unchanged.
        if (user != null && !commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        // navId and isRoom are passed through as received, and null values are not replaced.
        return JsonResult.success(trainingRemoteService.getWebTrainingByPage(page, enterpriseId, trainingName, navId, isRoom));
    }

    /**
     * @Description 根据页面条件查询网页培训视频
     */
    @RequestMapping(value = "/selectWebTrainingByPage",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectWebTrainingByPage(Page<TrainingsVo> page,String trainingName,Integer trainingLabelId,Integer projectShow) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Both a user and a group id are required, and the group id is always the enterprise used;
        // this endpoint takes no enterprise parameter from the client.
        if(user != null && user.getGroupId() != null){
            return JsonResult.success(trainingRemoteService.selectWebTrainingByPage(page,user.getGroupId(),trainingName,trainingLabelId,projectShow));
        }
        // Returns a bare string rather than a JsonResult envelope, so callers must check for this
        // literal before parsing the body as JSON.
        return "INVALID_TOKEN";
    }


    /**
     * @Description 更新培训收藏
     */
    @RequestMapping(value = "/updateCollect", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateCollect(Integer trainingId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Returns the bare INVALID_TOKEN string when no user is logged in, like most per-user
        // endpoints here.
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // trainingId is not checked for null here; the service receives it as it arrived, together
        // with the user's id.
        trainingRemoteService.updateCollect(user.getId(), trainingId);
        return JsonResult.success();
    }

    /**
     * @Description 获取当前用户收藏的视频
     */
    @RequestMapping(value = "/getCollect", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getCollect(Page<TrainingsVo> page) {
        // The service receives the whole user object, and page is reassigned to the page the
        // service returns, so the response reflects what the service filled in.
        Users user = Authenticator.getInstance().getCurrentUser();
        page = trainingRemoteService.getCollect(page, user);
        return JsonResult.success(page);
    }

    /**
     * @Description 获取培训视频收藏状态
     */
    @RequestMapping(value = "/getTrainingCollectState", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingCollectState(Integer trainingId) {
        // Without a user, returns INVALID_TOKEN instead of a collect state.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // The collect state is looked up per user id and training id, with no change to the
        // result.
        return JsonResult.success(trainingRemoteService.getTrainingCollectState(user.getId(), trainingId));
    }

    /**
     * @Description 获取推荐视频
     */
    @RequestMapping(value = "/getRecommend", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getRecommend() {
        // Recommendations are scoped by group only, so every user in the same group receives the
        // same list from this call.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        return JsonResult.success(trainingRemoteService.getRecommend(user.getGroupId()));
    }

    /**
     * @Description 推荐状态设置
     */
    @RequestMapping(value = "/updateRecommend", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateRecommend(Integer trainingId) {
        // The locale is read from the current client before the user check; it is needed only for
        // the limit message built in the i == 1 branch.
        Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // The service's integer result selects the reply. For example, a return of 1 builds the
        // RECOMMEND_EXISTING reply below, and any other value, such as 0, gives plain success.
        int i = trainingRemoteService.updateRecommend(trainingId, user.getGroupId());
        if (i == 1) {
            // The message text is resolved at reply time, so it follows the caller's locale.
            String recommendLimit = messageSource.getMessage("training.course.recommend.limit", null, locale);
            // This branch serializes a JsonResult built with newInstance through fastjson, instead
            // of returning the string JsonResult.success produces, so the response has code
            // RECOMMEND_EXISTING and the localized message.
            return JSONObject.toJSONString(JsonResult.newInstance("RECOMMEND_EXISTING", recommendLimit, true));
        }
        return JsonResult.success();

    }


    /**
     * @Description 批量设置推荐状态
     */
    @RequestMapping(value = "/updateRecommends", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateRecommends(String ids) {
        // Without a user, the batch update returns INVALID_TOKEN before any service call.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // The ids string goes to the service as received, and an empty or null value is not
        // rejected here.
        trainingRemoteService.updateRecommends(ids, user.getGroupId());
        return JsonResult.success();
    }


    /**
     * @Description 获取当前用户的累积学习
     */
    @RequestMapping(value = "/getVideoTotalTime", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getVideoTotalTime() {
        // Returns INVALID_TOKEN when nobody is logged in.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // Accumulated study time comes from the paper service, keyed by both the user id and the
        // group id.
        return JsonResult.success(trainingPaperRemoteService.getVideoTotalTime(user.getId(), user.getGroupId()));
    }


    /**
     * @Description 根据类目Id查询课程
     */
    @RequestMapping(value = "/getTrainingByNavId", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingByNavId(Page<TrainingVo> page, Integer navId) {
        // Returns INVALID_TOKEN when nobody is logged in.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
         // The page is replaced by the service's result; the category lookup is scoped to the
         // caller's group and also receives the user id.
         page = trainingRemoteService.selectByNavIdByPage(page,navId,user.getGroupId(),user.getId());
        return JsonResult.success(page);
    }


    /**
     * @Description 分页获取用户查看课程历史
     */
    @RequestMapping(value = "/getHistoryByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getHistoryByPage(Page<TrainingVo> page) {
        // Returns INVALID_TOKEN when nobody is logged in.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // The service fills the page for the whole user object; its content list is then edited in
        // place before the page is returned.
        Page<TrainingVo> trainingVos = trainingRemoteService.getHistoryByPage(page, user);
        List<TrainingVo> list = trainingVos.getContent();
        for (TrainingVo trainingVo : list) {
            // The length test must come before substring(0, 4), which needs at least four
            // characters. A path of exactly four characters is left alone; for example, a.jpg
            // (five characters) is rewritten, while a bare http stays as it is.
            if (!StringUtils.isEmpty(trainingVo.getPath()) && trainingVo.getPath().length() > 4) {
                String path = trainingVo.getPath();
                // Only entries that do not already start with http are rewritten. makePicUrl then
                // adds the file server prefix and maps the snapshot folder.
                if (!(trainingVo.getPath().substring(0, 4).equals("http"))) {

                    trainingVo.setPath(this.makePicUrl(path));
                }

            }
        }
        // The same list object is set back; its elements were changed in place above, so this
        // keeps the page and its content consistent.
        trainingVos.setContent(list);
        return JsonResult.success(trainingVos);
    }

    /**
     * @Description 更新用户查看课程历史
     */
    @RequestMapping(value = "/updateHistory", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateHistory(Integer trainingId, Integer trainingFeeId) {
        // Returns INVALID_TOKEN when nobody is logged in.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // The history entry is written for the current user and receives both ids as given, either
        // of which may be null.
        trainingRemoteService.updateHistory(user.getId(), trainingId, trainingFeeId);
        return JsonResult.success();
    }

    /**
     * @Description 更新progress表所有paper字段
     */
    @RequestMapping(value = "/updateProgressIsPaper", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateProgressIsPaper(Integer trainingId) {
        // Returns INVALID_TOKEN when nobody is logged in.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // The training id and the current user id go to the service, which updates that user's
        // progress records for this training.
        trainingRemoteService.updateProgressIsPaper(trainingId, user.getId());
        return JsonResult.success();
    }


    /**
     * @Description 计算总视频时长
     */
    @RequestMapping(value = "/getTotalVideoTime", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTotalVideoTime(Integer trainingId) {
        // Does not look up a user or check the id; any caller reaching this endpoint gets the
        // training's total video time from the paper service.
        return JsonResult.success(trainingPaperRemoteService.getTotalVideoTime(trainingId));
    }


    /**
     * @Description 根据标签id查询课程
     */
    @RequestMapping(value = "/getTrainingByLabelIdByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingByLabelIdByPage(Page<TrainingsVo> page, Integer labelId) {
        // Returns INVALID_TOKEN when nobody is logged in.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // The label query receives the user id, not the group id, so any scoping depends on what
        // the service derives from that user.
        return JsonResult.success(trainingRemoteService.getTrainingByLabelIdByPage(page, labelId, user.getId()));
    }

    /**
     * @Description 课程被查看次数的统计更新
     */
    @RequestMapping(value = "/updateTrainingUserLook", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateTrainingUserLook(Integer trainingId) {
        // Returns INVALID_TOKEN when nobody is logged in.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // Each call passes the training and the current user to the service, which updates the
        // view statistics.
        trainingRemoteService.updateTrainingUserLook(trainingId, user.getId());
        return JsonResult.success();
    }


    /**
     * @Description 根据课程显示章节
     */
    @RequestMapping(value = "/getTrainingChapter", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingChapter(Integer trainingId) {
        // Returns INVALID_TOKEN when nobody is logged in.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // The chapters come back as view objects built for the given user, so the same training
        // can give different results per caller.
        return JsonResult.success(trainingRemoteService.getTrainingChapterVo(trainingId, user.getId()));
    }

    /**
     * @Description 插通知判断是否培训所有
     */
    @RequestMapping(value = "/getUserMessageByTrainingPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getUserMessageByTrainingPage(String category) {
        // Returns INVALID_TOKEN when nobody is logged in.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // A missing or empty category defaults to TYPE_TRAINING; for example, a request without a
        // category and one with category=TYPE_TRAINING return the same messages.
        if (StringUtils.isEmpty(category)) {
            category = "TYPE_TRAINING";
        }
        return JsonResult.success(trainingRemoteService.getUserMessageByTrainingPage(user.getId(), category));
    }

    /**
     * @Description 更新当前章节
     */
    @RequestMapping(value = "/updateUserTrainingChapter", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateUserTrainingChapter(Integer trainingId, Integer chapterId) {
        // Returns INVALID_TOKEN when nobody is logged in.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // The current chapter is written for this user and training, and chapterId is passed even
        // when null.
        trainingRemoteService.updateTrainingChapter(user.getId(), trainingId, chapterId);
        return JsonResult.success();
    }

    /**
     * @Description 更新章节完成率
     */
    @RequestMapping(value = "/updateTrainingProgress", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateTrainingProgress(Integer trainingId, Integer chapterId, Integer attachId, Integer isVideo, Integer playSize) {
        // Returns INVALID_TOKEN when nobody is logged in.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            return "INVALID_TOKEN";
        }
        // All progress inputs, including isVideo and playSize, reach the service unchanged, along
        // with the full user object; range checks, if any, are left to the service.
        trainingRemoteService.updateTrainingProgress(trainingId, chapterId, attachId, isVideo, user, playSize);
        return JsonResult.success();
    }


    /**
     * @Description 更新章节完成率（旧版）
     */
    @RequestMapping(value = "/updateOldTrainingProgress", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateOldTrainingProgress(Integer trainingId, Integer attachId, Integer isVideo, Integer playSize) {
        // From here on, several per-user endpoints answer a missing user with paramError instead
        // of the INVALID_TOKEN text used above.
        Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null){
            return JsonResult.paramError();
        }
        // Unlike updateTrainingProgress, no chapter id is passed; the progress is recorded against
        // the training and the attachment only.
        trainingRemoteService.updateOldTrainingProgress(trainingId,  attachId, isVideo, user, playSize);
        return JsonResult.success();
    }



    /**
     * @Description 更新章节考试结果
     */
    @RequestMapping(value = "/updateUserChapterPaper", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateUserChapterPaper(Integer trainingId, Integer paperId, Double score) {
        // A missing user gives paramError.
        Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null){
            return JsonResult.paramError();
        }
        // The score is passed as a Double exactly as bound from the request, together with the
        // user, training and paper ids.
        trainingRemoteService.updateUserChapterPaper(user.getId(), trainingId, paperId, score);
        return JsonResult.success();
    }


    /**
     * Not mapped to a URL; getTrainingById, getAttachByTrainingId and getHistoryByPage call it.
     * srcPath must be non-null because startsWith is called on it directly. Absolute URLs are
     * returned unchanged, and any other path gets the file server prefix.
     */
    public String makePicUrl(String srcPath) {
        //如果srcPath不是以http开头的，补全文件访问服务地址
        if (!srcPath.startsWith("http")) {
            // 获取系统配置
            SysParams sysParams = sysParamsRemoteService.getSysParams();
            // The scheme is always http, and the host and port come from the system parameters
            // loaded on the line above for this call.
            String file_url = "http://" + sysParams.getFileServerAddress() + ":" + sysParams.getFileServerPort();
            //往图片前面添加文件访问服务地址
            String filePath = srcPath.replace("/extend/shopweb/snapshot", "/snapshot");
            srcPath = file_url + filePath;
        }
        return srcPath;
    }


    /**
     * @Description 保存视频是否被查看
     */
    @RequestMapping(value = "/saveTrainingVideoLook", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String saveTrainingVideoLook(Integer trainingId, Integer videoId) {
        // A missing user gives paramError.
        Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null){
            return JsonResult.paramError();
        }
        // The view record carries the video, user, training and group ids; the group comes from
        // the session, not from the request.
        trainingRemoteService.saveTrainingVideoLook(videoId, user.getId(), trainingId, user.getGroupId());
        return JsonResult.success();
    }


    /**
     * @Description 获取课程视频查看统计
     */
    @RequestMapping(value = "/getTrainingUserLook", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingUserLook(Integer enterpriseId, String trainingIdsStr) {
        // Unlike the isRoot rule elsewhere, any user with a group id, root included, has
        // enterpriseId replaced; the client's value is used only when there is no user or no
        // group.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user != null && user.getGroupId() != null) {
            enterpriseId = user.getGroupId();
        }
        // Returns the per-video viewed and unviewed counts that getVideoIsLookExcel also uses to
        // lay out its columns.
        return JsonResult.success(trainingRemoteService.getTrainingUserLook(enterpriseId, trainingIdsStr));
    }

    /**
     * @Description 根据课程显示章节视频详细数据
     */
    @RequestMapping(value = "/getTrainingUserLookDetails", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingUserLookDetails(Integer pageSize, Integer videoId, Integer pageNumber, Integer type, Integer enterpriseId, String trainingIdsStr) {
        // A missing user gives paramError.
        Users user = Authenticator.getInstance().getCurrentUser();
        if(user == null){
            return JsonResult.paramError();
        }
        // A group id, when present, overrides the client's enterpriseId for every user, as in
        // getTrainingUserLook.
        if (user.getGroupId() != null) {
            enterpriseId = user.getGroupId();
        }
        // Request parameters bind by name, so the order of the Java parameters differs from the
        // service's argument order (pageSize, pageNumber, videoId, type, enterpriseId) without
        // effect.
        return JsonResult.success(trainingRemoteService.getTrainingUserLookDetails(pageSize, pageNumber, videoId, type, enterpriseId));
    }

    /**
     * @Description 导出视频查看数据excel
     */
    @RequestMapping(value = "/getVideoIsLookExcel", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getVideoIsLookExcel(HttpServletResponse response, Integer enterpriseId, String trainingIdsStr, String videoIds) {
        // Only IOException is caught here, while the other exports catch Exception; other failures
        // propagate out of the handler.
        try {
            Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
            Users user = Authenticator.getInstance().getCurrentUser();
            // A missing user gives paramError before any workbook is created.
            if(user == null){
                return JsonResult.paramError();
            }
            // A group id, when present, replaces the requested enterprise for every user, matching
            // getTrainingUserLook.
            if (user != null && user.getGroupId() != null) {
                enterpriseId = user.getGroupId();
            }
            // The whole workbook is built in memory on a sheet named videoIsLook. Row 0 is created
            // before the data is known, so with no data the file still contains an empty header
            // row.
            HSSFWorkbook wb = new HSSFWorkbook();
            // 在webbook中添加一个sheet,对应Excel文件中的sheet
            HSSFSheet sheet = wb.createSheet("videoIsLook");
            // 在sheet中添加表头第0行
            HSSFRow row = sheet.createRow(0);
            // Without trainingIdsStr, the data block is skipped entirely and an empty sheet is
            // still streamed to the client.
            if (!StringUtils.isEmpty(trainingIdsStr)) {
                // vIds stays empty unless videoIds is given, and an empty list means no filtering:
                // every video returned by the service gets columns.
                List<Integer> vIds = new ArrayList<Integer>();
                if (!StringUtils.isEmpty(videoIds)) {
                    vIds = StringsUtils.StringToList(videoIds, ",");
                }
                // Uses the same service call and scoping as the getTrainingUserLook endpoint.
                List<TrainingVo> trainingUserLook = trainingRemoteService.getTrainingUserLook(enterpriseId, trainingIdsStr);
                if (!CollectionUtils.isEmpty(trainingUserLook)) {
                    // Columns are placed at trainingVideoCount + count. Trace: the first video
                    // uses 0, 1 and 2, then count becomes 1 and trainingVideoCount 3; the second
                    // uses 4, 5 and 6, then count becomes 2 and trainingVideoCount 7; the third
                    // uses 9, 10 and 11.
                    int count = 0;  //总查看率数据格式的列数
                    int trainingVideoCount = 0; //视频+查看+未查看的列数
                    for (int i = 0; i < trainingUserLook.size(); i++) {
                        // The condition reduces to: the filter is empty, or it contains this
                        // video's id. For example, with videoIds 4,9, a video with id 5 is skipped
                        // and takes no columns.
                        if ((!CollectionUtils.isEmpty(vIds) && vIds.contains(trainingUserLook.get(i).getId())) || CollectionUtils.isEmpty(vIds)) {
                            // Row 0 of each block holds three cells: the file name, the viewed
                            // count with its label, and the unviewed count with its label.
                            HSSFCell cell = row.createCell(trainingVideoCount + count);
                            cell.setCellValue(trainingUserLook.get(i).getFileName());
                            HSSFCell cell1 = row.createCell(trainingVideoCount + 1 + count);
                            // The labels are looked up again for every video; the value of each
                            // cell is the label, a full-width colon, then the count.
                            String viewNumber = messageSource.getMessage("training.course.view.number", null, locale);
                            cell1.setCellValue(viewNumber + "：" + trainingUserLook.get(i).getLookNumber());
                            HSSFCell cell2 = row.createCell(trainingVideoCount + 2 + count);
                            String unviewNumber = messageSource.getMessage("training.course.unview.number", null, locale);
                            cell2.setCellValue(unviewNumber + "：" + trainingUserLook.get(i).getNoLookNumber());
                            // Both name lists are fetched as page 1 with a page size of 9999. The
                            // list fetched with type 1 is written under the viewed column, and the
                            // list with type 0 under the unviewed column.
                            List<Users> noLookDetails = trainingRemoteService.getTrainingUserLookDetails(9999, 1, trainingUserLook.get(i).getId(), 0, enterpriseId);
                            List<Users> isLookDetails = trainingRemoteService.getTrainingUserLookDetails(9999, 1, trainingUserLook.get(i).getId(), 1, enterpriseId);
                            // Names go down the column from row 1, one per user. For example,
                            // three viewers fill rows 1 to 3 of column base + 1.
                            if (!CollectionUtils.isEmpty(isLookDetails)) {
                                int c = 1;
                                for (Users users : isLookDetails) {
                                    // getRow returns null for a row no earlier video has created.
                                    // An existing row is reused so that names for earlier videos,
                                    // written in other columns of that row, are kept.
                                    HSSFRow rowc = sheet.getRow(c);
                                    if (rowc != null) {
                                        HSSFCell createCell = rowc.createCell(trainingVideoCount + 1 + count);
                                        createCell.setCellValue(users.getShowName());
                                    } else {
                                        HSSFRow createRow = sheet.createRow(c);
                                        HSSFCell createCell = createRow.createCell(trainingVideoCount + 1 + count);
                                        createCell.setCellValue(users.getShowName());
                                    }
                                    c++;
                                }
                            }
                            if (!CollectionUtils.isEmpty(noLookDetails)) {
                                // The unviewed list restarts at row 1 in its own column and uses
                                // the same reuse-or-create rule as the viewed list.
                                int c = 1;
                                for (Users users : noLookDetails) {
                                    HSSFRow rowc = sheet.getRow(c);
                                    if (rowc != null) {
                                        HSSFCell createCell = rowc.createCell(trainingVideoCount + 2 + count);
                                        createCell.setCellValue(users.getShowName());
                                    } else {
                                        HSSFRow createRow = sheet.createRow(c);
                                        HSSFCell createCell = createRow.createCell(trainingVideoCount + 2 + count);
                                        createCell.setCellValue(users.getShowName());
                                    }
                                    c++;
                                }
                            }
                            // count is advanced before it is added to trainingVideoCount, so each
                            // step grows by one more than the last; the trace above shows the
                            // resulting column positions.
                            count++;
                            trainingVideoCount = trainingVideoCount + 2 + count;
                        }
                    }
                }
            }
            // The content type and the fixed file name test_ranking.xls are the same for every
            // export in this controller, whatever data is inside.
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            response.setHeader("Content-Disposition", "attachment; filename=test_ranking.xls");
            ServletOutputStream out = response.getOutputStream();
            // Writing, flushing and closing the stream comes before closing the workbook; the
            // workbook is only released after its bytes have been sent.
            wb.write(out);
            out.flush();
            out.close();
            wb.close();
        } catch (IOException e) {
            // The exception is only logged, and the method still returns the success string
            // whether or not the workbook was written.
            log.error("", e);
        }
        return JsonResult.success();
    }

    /**
     * @Description 获取培训完成情况根据分类id（网页）
     */
    @RequestMapping(value = "/getWebTrainingProgressByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getWebTrainingProgressByPage(Page<TrainingVo> page, Integer enterpriseId, String trainingName, Integer navId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Applies the isRoot scoping: a non-root user's group replaces any requested enterprise.
        if (user != null && !commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        // trainingName and navId are passed unchanged; the Excel version of this query reuses the
        // same service call with a 9999-row page.
        return JsonResult.success(trainingRemoteService.getWebTrainingProgressByPage(page, enterpriseId, trainingName, navId));
    }


    /**
     * @Description 根据课程ID获取详情进度
     */
    @RequestMapping(value = "/getAttachProgress", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getAttachProgress(Integer trainingId, Integer enterpriseId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Root users may pass any enterpriseId; others are pinned to their group.
        if (user != null && !commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        // Returns chapter view objects with nested attachments, which getAttachProgressExcel
        // flattens into one row per attachment.
        return JsonResult.success(trainingRemoteService.getAttachProgressByPage(trainingId, enterpriseId));
    }


    /**
     * @Description 获取用户在某视频的观看进度
     */
    @RequestMapping(value = "/getUserProgress", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getUserProgress(Integer trainingId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The progress comes from the paper service for the current user and the given training,
        // without any rewriting.
        return JsonResult.success(trainingPaperRemoteService.getUserProgressNew(user.getId(), trainingId));
    }






    /**
     * 根据左侧树形结构（含用户名查询）总负责人的完成比例
     */

    @RequestMapping(value = "/selectRateByTree", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectRateByTree(Integer organizeId, Integer trainingId, String userName, Integer roleId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The service returns an untyped List, serialized as it is; the whole user object goes
        // with the tree filters.
        List list = trainingRemoteService.selectRateByTree(user, organizeId, trainingId, userName,roleId);
        return JsonResult.success(list);
    }

    /**
     * 全部用户的整体完成进度
     * @param organizeIds 部门Ids
     * @param trainingId 课程ID
     * @param userName 用户名称、员工账号、工号
     */
    @RequestMapping(value = "/getTrainingProgressRateByTreeNew", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingProgressRateByTreeNew(String organizeIds, Integer trainingId, String userName, Integer roleId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Scoping for this query is done by the service from the user object; no enterpriseId is
        // taken from the request.
        return JsonResult.success(trainingRemoteService.getTrainingProgressRateByTreeNew(organizeIds,trainingId, user, userName, roleId));
    }

    /**
     * 全部用户的各个课程完成情况
     */
    @RequestMapping(value = "/getTrainingProgressByTreeNew", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingProgressByTreeNew(Page<TrainingVo> page, String organizeIds, Integer trainingId, String userName, Integer roleId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Shares its service call with getTrainingProgressByTreeExcelNew, which sets a 9999-row
        // page to export everything the page view would show.
        return JsonResult.success(trainingRemoteService.getTrainingProgressByTreeNew(page, organizeIds,trainingId, user, userName,roleId));
    }

    /**
     * 单个培训下的总负责人的完成比例
     */

    @RequestMapping(value = "/getTrainingProgressByTree", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingProgressByTree(Page<TrainingVo> page, String organizeIds, Integer trainingId, String userName, Integer enterpriseId,Integer taskId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Applies the isRoot scoping before both the enterprise and the user are passed to the
        // service.
        if (user != null && !commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        // The taskId parameter narrows the query together with the organize ids and the name
        // filter.
        return JsonResult.success(trainingRemoteService.getTrainingProgressByTree(page, organizeIds,trainingId, user, userName, enterpriseId,taskId));
    }

    /**
     * 去掉分页，导出全部用户的整体完成情况workbook
     */
    @RequestMapping(value = "/getTrainingProgressByTreeExcelNew", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingProgressByTreeExcelNew(HttpServletResponse response, String organizeIds, Integer trainingId, String userName, String trainingName, String organizeName, Integer roleId) {
        try {
            // No user null check is made here; the user, possibly null, is passed to the service
            // inside the try block.
            Users user = Authenticator.getInstance().getCurrentUser();
            Page<TrainingVo> page = new Page<>();
            // A page size of 9999 gets all rows in one page for export; anything beyond 9999 rows
            // is not fetched.
            page.setPageSize(9999);
            Page<TrainingVo> pageTrainingVo = trainingRemoteService.getTrainingProgressByTreeNew(page, organizeIds, trainingId, user, userName, roleId);
            List<TrainingVo> trainingAttachVos = pageTrainingVo.getContent();
            Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
            // 创建工作薄对象
            HSSFWorkbook workbook = new HSSFWorkbook();
            //创建工作表对象
            String condition = messageSource.getMessage("training.course.view.condition", null, locale);
            // The sheet is named with a localized label; createSheet may reject a name that is not
            // valid for a sheet, and such a failure lands in the catch block below.
            HSSFSheet excelSheet = workbook.createSheet(condition);
            // The default width is in characters, so 15 applies to every column that has no width
            // of its own.
            excelSheet.setDefaultColumnWidth(15);
            ExcelUtil.setDataCellStyles(workbook, excelSheet);
            // Column index 40 is hidden, which is well beyond the six columns this sheet fills.
            excelSheet.setColumnHidden(40, true);
            //设置标题
            String title = trainingName + "——" + organizeName;
            String showName = messageSource.getMessage("training.user.details.name", null, locale);
            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
            String shopName = messageSource.getMessage("training.course.analysis.department", null, locale);
            // This header is a fixed literal, not a message lookup, so it stays the same in every
            // locale.
            String status = "完成状态";
            String finishTime = messageSource.getMessage("training.course.analysis.endtime", null, locale);
            String depName = messageSource.getMessage("training.course.analysis.superior", null, locale);
            String completed = messageSource.getMessage("training.job.status.completed", null, locale);

            //新增数据行，并且设置单元格数据
            String[] titles = {showName, employeeNumber, shopName, status, finishTime, depName};
            // 1表示第一行开始
            Row row = excelSheet.createRow(1);
            // The header style comes from ExcelUtil and is shared by all six header cells.
            CellStyle style = ExcelUtil.getHeadStyle(workbook);
            //表头每一列中的数据
            for (int i = 0; i < titles.length; i++) {
                // Row heights are in twentieths of a point, so 450 is 22.5 pt. It is set on every
                // loop pass, but the value never changes.
                row.setHeight((short) 450);
                ExcelUtil.initCell(row.createCell(i), style, titles[i]);
            }

            // The title style is centred and wraps, so a long title made of the training and
            // organization names can break over several lines in the merged row.
            CellStyle titleSty = workbook.createCellStyle();
            titleSty.setAlignment(HorizontalAlignment.CENTER);
            titleSty.setWrapText(true);
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            // The merge covers columns 0 to 5 of row 0, the same six columns as the headers; row 0
            // is created after row 1, which POI allows.
            CellRangeAddress region1 = new CellRangeAddress(0, 0, 0, 5);
            excelSheet.addMergedRegion(region1);
            Row row0 = excelSheet.createRow(0);
            // 1000 twentieths is 50 pt, tall enough for a wrapped 16-pt title.
            row0.setHeight((short) 1000);
            ExcelUtil.initCell(row0.createCell(0), titleSty, title);
            //封装用户信息到Excel
            for (int i = 0; i < trainingAttachVos.size(); i++) {
                TrainingVo vo = trainingAttachVos.get(i);
                // Data starts at row 2, below the title and header rows. For example, list item 0
                // goes to row 2 and item 9 to row 11.
                Row row1 = excelSheet.createRow(i + 2);
                row1.createCell(0).setCellValue(vo.getUserName());
                row1.createCell(1).setCellValue(vo.getEmployeeNumber());
                // A null organization name is written as an empty cell text instead of leaving the
                // cell unset.
                row1.createCell(2).setCellValue(vo.getOrganizeName() == null ? "" : vo.getOrganizeName());
                //此处判断用户是否完成了相关内容
                String unfinish = messageSource.getMessage("training.course.unfinish", null, locale);
                // Status 0 shows the unfinished label and any other status the completed label;
                // for example, a status of 2 also reads as completed.
                row1.createCell(3).setCellValue(vo.getStatus() == 0 ? unfinish : completed);
                // The update time is formatted with DateUtils and placed under the finish-time
                // header.
                row1.createCell(4).setCellValue(DateUtils.format(vo.getUpdateTime()));
                // A null leader name becomes an empty string, like the organization name.
                row1.createCell(5).setCellValue(vo.getLeaderName() == null ? "" : vo.getLeaderName());
                row1.setHeight((short) 400);
            }
            // 设置excel的文件名称
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            response.setHeader("Content-Disposition", "attachment; filename=test_ranking.xls");
            ServletOutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
            out.close();
            workbook.close();
        } catch (Exception e) {
            // Any exception is logged and the method still returns success.
            log.error("", e);
        }
        return JsonResult.success();

    }


    /**
     * 全部用户的各个课程完成情况导出workbook
     */

    @RequestMapping(value = "/getTrainingProgressByTreeExcel", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingProgressByTreeExcel(HttpServletResponse response, String organizeIds, Integer trainingId, String userName, Integer enterpriseId, String trainingName, String organizeName, Integer taskId) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            // Applies the isRoot scoping before the full export query.
            if (user != null && !commonRemoteService.isRoot(user.getId())) {
                enterpriseId = user.getGroupId();
            }
            Page<TrainingVo> page = new Page<>();
            page.setPageSize(9999);
            // This export shares its service call with getTrainingProgressByTree and uses a
            // 9999-row page.
            Page<TrainingVo> pageTrainingVo = trainingRemoteService.getTrainingProgressByTree(page, organizeIds, trainingId, user, userName, enterpriseId, taskId);
            List<TrainingVo> trainingAttachVos = pageTrainingVo.getContent();
            Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
            // 创建工作薄对象
            HSSFWorkbook workbook = new HSSFWorkbook();
            //创建工作表对象
            String condition = messageSource.getMessage("training.course.view.condition", null, locale);
            HSSFSheet excelSheet = workbook.createSheet(condition);
            excelSheet.setDefaultColumnWidth(15);
            ExcelUtil.setDataCellStyles(workbook, excelSheet);
            excelSheet.setColumnHidden(40, true);
            //设置标题
            String title = trainingName + "——" + organizeName + "——" + (CollectionUtils.isEmpty(trainingAttachVos) ? "" : trainingAttachVos.get(0).getFinishPercentage());
            String showName = messageSource.getMessage("training.user.details.name", null, locale);
            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
            String status = "完成状态";
            String finishTime = messageSource.getMessage("training.course.analysis.endtime", null, locale);
            // The fifth and sixth headers map to the organization and shop names, which are
            // written in columns 4 and 5 below.
            String depName = messageSource.getMessage("training.course.organize", null, locale);
            String shopName = messageSource.getMessage("training.course.analysis.dep", null, locale);
            String completed = messageSource.getMessage("training.job.status.completed", null, locale);

            //新增数据行，并且设置单元格数据
            String[] titles = {showName, employeeNumber, status, finishTime, depName, shopName};
            // 1表示第一行开始
            Row row = excelSheet.createRow(1);
            CellStyle style = ExcelUtil.getHeadStyle(workbook);
            //表头每一列中的数据
            for (int i = 0; i < titles.length; i++) {
                row.setHeight((short) 450);
                ExcelUtil.initCell(row.createCell(i), style, titles[i]);
            }

            CellStyle titleSty = workbook.createCellStyle();
            titleSty.setAlignment(HorizontalAlignment.CENTER);
            titleSty.setWrapText(true);
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            CellRangeAddress region1 = new CellRangeAddress(0, 0, 0, 5);
            excelSheet.addMergedRegion(region1);
            Row row0 = excelSheet.createRow(0);
            row0.setHeight((short) 1000);
            ExcelUtil.initCell(row0.createCell(0), titleSty, title);
            //封装用户信息到Excel
            for (int i = 0; i < trainingAttachVos.size(); i++) {
                TrainingVo vo = trainingAttachVos.get(i);
                Row row1 = excelSheet.createRow(i + 2);
                row1.createCell(0).setCellValue(vo.getUserName());
                row1.createCell(1).setCellValue(vo.getEmployeeNumber());
                //此处判断用户是否完成了相关内容
                String unfinish = messageSource.getMessage("training.course.unfinish", null, locale);
                // The status mapping is the same as in the other exports: 0 is unfinished,
                // anything else is completed.
                row1.createCell(2).setCellValue(vo.getStatus() == 0 ? unfinish : completed);
                row1.createCell(3).setCellValue(DateUtils.format(vo.getUpdateTime()));
                // A null organization name or shop name is written as an empty string.
                row1.createCell(4).setCellValue(vo.getOrganizeName() == null ? "" : vo.getOrganizeName());
                row1.createCell(5).setCellValue(vo.getShopName() == null ? "" : vo.getShopName());
                row1.setHeight((short) 400);
            }
            // 设置excel的文件名称
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            response.setHeader("Content-Disposition", "attachment; filename=test_ranking.xls");
            ServletOutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
            out.close();
            workbook.close();
        } catch (Exception e) {
            // The exception is logged and the method still returns success.
            log.error("", e);
        }
        return JsonResult.success();

    }



    /**
     * @Description 根据课程ID获取详情进度 部门负责人
     */
    @RequestMapping(value = "/getAttachProgressByTree", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getAttachProgressByTree(Page<TrainingAttachVo> page, String organizeIds, Integer trainingId, String userName, Integer enterpriseId, Integer attachId, Integer isVideo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user != null && !commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        return JsonResult.success(trainingRemoteService.getAttachProgressByTree(page, organizeIds,trainingId, user, userName, enterpriseId, attachId, isVideo));
    }


    /**
     * 教材详情进度（部门负责人）导出
     */
    @RequestMapping(value = "/getAttachProgressByTreeExcel", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getAttachProgressByTreeExcel(HttpServletResponse response, String organizeIds, Integer trainingId, String userName, Integer enterpriseId, Integer attachId, Integer isVideo, String trainingName, String organizeName) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            // Applies the isRoot scoping before attachment progress is fetched for export.
            if (user != null && !commonRemoteService.isRoot(user.getId())) {
                enterpriseId = user.getGroupId();
            }
            Page<TrainingAttachVo> page = new Page<>();
            page.setPageSize(9999);
            // Shares its service call with getAttachProgressByTree, with the page widened to 9999
            // rows.
            Page<TrainingAttachVo> pageTrainingVo = trainingRemoteService.getAttachProgressByTree(page, organizeIds, trainingId, user, userName, enterpriseId, attachId, isVideo);
            List<TrainingAttachVo> trainingAttachVos = pageTrainingVo.getContent();
            Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
            // 创建工作薄对象
            HSSFWorkbook workbook = new HSSFWorkbook();
            //创建工作表对象
            String condition = messageSource.getMessage("training.course.view.condition", null, locale);
            HSSFSheet excelSheet = workbook.createSheet(condition);
            excelSheet.setDefaultColumnWidth(15);
            ExcelUtil.setDataCellStyles(workbook, excelSheet);
            excelSheet.setColumnHidden(40, true);
            //设置标题
            String title = trainingName + "——" + organizeName + "——" + (CollectionUtils.isEmpty(trainingAttachVos) ? "" : trainingAttachVos.get(0).getFinishPercentage());
            String showName = messageSource.getMessage("training.user.details.name", null, locale);
            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
            // Column 2 is the user's organization and column 3 the shop, matching the order of
            // cells written below.
            String userOrganizeName = messageSource.getMessage("training.course.organize", null, locale);
            String shopName = messageSource.getMessage("training.course.analysis.dep", null, locale);
            String status = "完成状态";
            String finishTime = messageSource.getMessage("training.course.analysis.endtime", null, locale);
            String completed = messageSource.getMessage("training.job.status.completed", null, locale);

            //新增数据行，并且设置单元格数据
            String[] titles = {showName, employeeNumber, userOrganizeName, shopName, status, finishTime};
            // 1表示第一行开始
            Row row = excelSheet.createRow(1);
            CellStyle style = ExcelUtil.getHeadStyle(workbook);
            //表头每一列中的数据
            for (int i = 0; i < titles.length; i++) {
                row.setHeight((short) 450);
                ExcelUtil.initCell(row.createCell(i), style, titles[i]);
            }

            // This title style sets only a 16-pt font, with no centring or wrap, unlike the two
            // exports above.
            CellStyle titleSty = workbook.createCellStyle();
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            // The merged title spans columns 0 to 5, matching the six headers.
            CellRangeAddress region1 = new CellRangeAddress(0, 0, 0, 5);
            excelSheet.addMergedRegion(region1);
            Row row0 = excelSheet.createRow(0);
            row0.setHeight((short) 1000);
            ExcelUtil.initCell(row0.createCell(0), titleSty, title);
            //封装用户信息到Excel
            for (int i = 0; i < trainingAttachVos.size(); i++) {
                TrainingAttachVo vo = trainingAttachVos.get(i);
                Row row1 = excelSheet.createRow(i + 2);
                row1.createCell(0).setCellValue(vo.getUserName());
                row1.createCell(1).setCellValue(vo.getEmployeeNumber());
                // The organization and shop names are written as returned, with no empty-string
                // default.
                row1.createCell(2).setCellValue(vo.getOrganizeName());
                row1.createCell(3).setCellValue(vo.getShopName());
                //此处判断用户是否完成了相关内容
                String unfinish = messageSource.getMessage("training.course.unfinish", null, locale);
                // Status 0 shows the unfinished label and anything else the completed label;
                // column 5 holds the formatted update time.
                row1.createCell(4).setCellValue(vo.getStatus() == 0 ? unfinish : completed);
                row1.createCell(5).setCellValue(DateUtils.format(vo.getUpdateTime()));
                row1.setHeight((short) 400);
            }
            // 设置excel的文件名称
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            response.setHeader("Content-Disposition", "attachment; filename=test_ranking.xls");
            ServletOutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
            out.close();
            workbook.close();
        } catch (Exception e) {
            // The exception is logged and success is still returned.
            log.error("", e);
        }
        return JsonResult.success();

    }
    /**
     * @Description 根据人员Id查询课程结果
     */
    @RequestMapping(value = "/getTrainingVosByUserId", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingVosByUserId(Page<TrainingVo> page, Integer userId, Integer enterpriseId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Applies the isRoot scoping, so a non-root caller can only query users within their own
        // group's enterprise.
        if (user != null && !commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        return JsonResult.success(trainingRemoteService.getTrainingVosByUserId(page, userId, enterpriseId));
    }

    /**
     * 根据人员Id查询课程结果,导出workbook
     */
    @RequestMapping(value = "/getTrainingVosByUserIdExcel", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingVosByUserIdExcel(HttpServletResponse response, Integer userId, Integer enterpriseId) {
        try {
            Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
            Users user = Authenticator.getInstance().getCurrentUser();
            // Applies the isRoot scoping before the per-user course export.
            if (user != null && !commonRemoteService.isRoot(user.getId())) {
                enterpriseId = user.getGroupId();
            }
            Page<TrainingVo> page = new Page<>();
            // One page of up to 9999 courses is fetched for the given user.
            page.setPageSize(9999);
            Page<TrainingVo> pageTrainingVo = trainingRemoteService.getTrainingVosByUserId(page, userId, enterpriseId);
            List<TrainingVo> paperVos = pageTrainingVo.getContent();
            // 创建工作薄对象
            HSSFWorkbook workbook = new HSSFWorkbook();
            //创建工作表对象
            HSSFSheet excelSheet = workbook.createSheet(messageSource.getMessage("training.view.condition", null, locale));

            excelSheet.setDefaultColumnWidth(15);
            ExcelUtil.setDataCellStyles(workbook, excelSheet);
            excelSheet.setColumnHidden(40, true);
            // The target user is loaded only to build the title from their display name.
            Users users = userServiceNew.getById(userId);
            //设置标题
            String studyStatus = messageSource.getMessage("training.course.study.status", null, locale);
            // The title is the user's display name, a double dash, then the localized study-status
            // label.
            String title = users.getShowName() + "——" + studyStatus;
            String showName = messageSource.getMessage("training.course.name", null, locale);
            String updateTime = messageSource.getMessage("training.course.update.time", null, locale);
            String schedule = messageSource.getMessage("training.task.complete.schedule", null, locale);
            // The completion-schedule label serves as the third header directly.
            String finishPercentage = schedule;

            //新增数据行，并且设置单元格数据
            String[] titles = {showName, updateTime, finishPercentage};
            // 1表示第一行开始
            Row row = excelSheet.createRow(1);
            CellStyle style = ExcelUtil.getHeadStyle(workbook);
            //表头每一列中的数据
            for (int i = 0; i < titles.length; i++) {
                row.setHeight((short) 450);
                ExcelUtil.initCell(row.createCell(i), style, titles[i]);
            }

            CellStyle titleSty = workbook.createCellStyle();
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            // Only three columns are filled here, so the title merges columns 0 to 2.
            CellRangeAddress region1 = new CellRangeAddress(0, 0, 0, 2);
            excelSheet.addMergedRegion(region1);
            Row row0 = excelSheet.createRow(0);
            row0.setHeight((short) 1000);
            ExcelUtil.initCell(row0.createCell(0), titleSty, title);
            //封装课程信息到Excel
            for (int i = 0; i < paperVos.size(); i++) {
                TrainingVo vo = paperVos.get(i);
                Row row1 = excelSheet.createRow(i + 2);
                // Each row holds the course title, the formatted update time and the percentage
                // value as returned.
                row1.createCell(0).setCellValue(vo.getTitle());
                row1.createCell(1).setCellValue(DateUtils.format(vo.getUpdateTime()));
                row1.createCell(2).setCellValue(vo.getPercentage());
                row1.setHeight((short) 400);
            }
            // 设置excel的文件名称
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            response.setHeader("Content-Disposition", "attachment; filename=test_ranking.xls");
            ServletOutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
            out.close();
            workbook.close();
        } catch (Exception e) {
            log.error("", e);
        }
        return JsonResult.success();

    }


    /**
     * 根据页面条件查询当前用户培训进度
     */
    @RequestMapping(value = "/getTrainingUsers", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingUsers(Page<TrainingVo> page, String organizeIds, String userName) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The user object and the filters go straight to the service, which does the scoping.
        return JsonResult.success(trainingRemoteService.getTrainingUsers(page,organizeIds, user, userName));
    }

    /**
     * 根据页面条件查询当前用户培训进度,导出workbook
     */
    @RequestMapping(value = "/getTrainingUsersExcel", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingUsersExcel(HttpServletResponse response, String organizeIds, String organizeNames, String userName) {
        try {
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            Users user = Authenticator.getInstance().getCurrentUser();
            Page<TrainingVo> page = new Page<>();
            // A 9999-row page exports the whole result of the on-screen query.
            page.setPageSize(9999);
            Page<TrainingVo> pageTrainingVo = trainingRemoteService.getTrainingUsers(page, organizeIds, user, userName);
            List<TrainingVo> paperVos = pageTrainingVo.getContent();
            // 创建工作薄对象
            HSSFWorkbook workbook = new HSSFWorkbook();
            //创建工作表对象
            HSSFSheet excelSheet = workbook.createSheet(messageSource.getMessage("training.view.condition", null, locale));

            excelSheet.setDefaultColumnWidth(15);
            ExcelUtil.setDataCellStyles(workbook, excelSheet);
            excelSheet.setColumnHidden(40, true);
            //设置标题
            String finish = messageSource.getMessage("training.course.finish", null, locale);
            // The sheet title is the localized finish label on its own.
            String title = finish;
            String showName = messageSource.getMessage("training.user.details.name", null, locale);
            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
            String allNum = messageSource.getMessage("training.course.need.finish.number", null, locale);
            String finishNum = messageSource.getMessage("training.course.finish.number", null, locale);
            // The completion-rate header is a fixed literal rather than a localized message.
            String finishPercentage = "完成率";

            //新增数据行，并且设置单元格数据
            String[] titles = {showName, employeeNumber, allNum, finishNum, finishPercentage};
            // 1表示第一行开始
            Row row = excelSheet.createRow(1);
            CellStyle style = ExcelUtil.getHeadStyle(workbook);
            //表头每一列中的数据
            for (int i = 0; i < titles.length; i++) {
                row.setHeight((short) 450);
                ExcelUtil.initCell(row.createCell(i), style, titles[i]);
            }

            CellStyle titleSty = workbook.createCellStyle();
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            // Five columns are filled, so the title merges columns 0 to 4.
            CellRangeAddress region1 = new CellRangeAddress(0, 0, 0, 4);
            excelSheet.addMergedRegion(region1);
            Row row0 = excelSheet.createRow(0);
            row0.setHeight((short) 1000);
            ExcelUtil.initCell(row0.createCell(0), titleSty, title);
            //封装用户信息到Excel
            for (int i = 0; i < paperVos.size(); i++) {
                TrainingVo vo = paperVos.get(i);
                Row row1 = excelSheet.createRow(i + 2);
                row1.createCell(0).setCellValue(vo.getUserName());
                row1.createCell(1).setCellValue(vo.getEmployeeNumber());
                // The required count, the finished count and the percentage are written as the
                // service returned them.
                row1.createCell(2).setCellValue(vo.getAllNumber());
                row1.createCell(3).setCellValue(vo.getFinishNumber());
                row1.createCell(4).setCellValue(vo.getFinishPercentage());
                row1.setHeight((short) 400);
            }
            // 设置excel的文件名称
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            response.setHeader("Content-Disposition", "attachment; filename=test_ranking.xls");
            ServletOutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
            out.close();
            workbook.close();
        } catch (Exception e) {
            log.error("", e);
            // Besides the logger, the stack trace is also printed to standard error; the method
            // still returns success.
            e.printStackTrace();
        }
        return JsonResult.success();
    }


    /**
     * @Description 根据人员Id查询课程详情结果
     */
    @RequestMapping(value = "/getAttachVosByUserId", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getAttachVosByUserId(Integer trainingId, Integer userId, Integer enterpriseId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Applies the isRoot scoping before per-user attachment details are fetched.
        if (user != null && !commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        // Returns chapter view objects whose attachments getAttachVosByUserIdExcel flattens into
        // rows.
        return JsonResult.success(trainingRemoteService.getAttachVosByUserId(trainingId, userId, enterpriseId));
    }


    /**
     * 培训完成情况根据分类查询workbook导出
     */
    @RequestMapping(value = "/getWebTrainingProgressByPageExcel", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getWebTrainingProgressByPageExcel(HttpServletResponse response, Integer enterpriseId, String trainingName, Integer navId) {
        try {
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            Users user = Authenticator.getInstance().getCurrentUser();
            Page<TrainingVo> page = new Page<>();
            page.setPageSize(9999);
            // The isRoot scoping is applied after the page is set up but before the query runs.
            if (user != null && !commonRemoteService.isRoot(user.getId())) {
                enterpriseId = user.getGroupId();
            }
            // Uses the same service call as getWebTrainingProgressByPage, with a 9999-row page.
            Page<TrainingVo> pageTrainingVo = trainingRemoteService.getWebTrainingProgressByPage(page, enterpriseId, trainingName, navId);
            List<TrainingVo> paperVos = pageTrainingVo.getContent();
            // 创建工作薄对象
            HSSFWorkbook workbook = new HSSFWorkbook();
            //创建工作表对象
            HSSFSheet excelSheet = workbook.createSheet(messageSource.getMessage("training.view.condition", null, locale));

            excelSheet.setDefaultColumnWidth(15);
            ExcelUtil.setDataCellStyles(workbook, excelSheet);
            excelSheet.setColumnHidden(40, true);
            //设置标题
            String title = messageSource.getMessage("training.course.total.finish.rate", null, locale);
            String courseName = messageSource.getMessage("training.course.name", null, locale);
            String name = courseName;
            String lastUpdateTime = messageSource.getMessage("training.course.last.update.time", null, locale);
            String updateTime = lastUpdateTime;
            String needNumber = messageSource.getMessage("training.course.need.view.number", null, locale);
            String allNum = needNumber;
            String finishNum = messageSource.getMessage("training.finish.number", null, locale);
            // The completion-rate header is again a fixed literal.
            String finishPercentage = "完成率";

            //新增数据行，并且设置单元格数据
            String[] titles = {name, updateTime, allNum, finishNum, finishPercentage};
            // 1表示第一行开始
            Row row = excelSheet.createRow(1);
            CellStyle style = ExcelUtil.getHeadStyle(workbook);
            //表头每一列中的数据
            for (int i = 0; i < titles.length; i++) {
                row.setHeight((short) 450);
                ExcelUtil.initCell(row.createCell(i), style, titles[i]);
            }

            CellStyle titleSty = workbook.createCellStyle();
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            // The title merge spans columns 0 to 4, matching the five headers.
            CellRangeAddress region1 = new CellRangeAddress(0, 0, 0, 4);
            excelSheet.addMergedRegion(region1);
            Row row0 = excelSheet.createRow(0);
            row0.setHeight((short) 1000);
            ExcelUtil.initCell(row0.createCell(0), titleSty, title);
            StringBuffer names = new StringBuffer();
            CellStyle newTitleSty = workbook.createCellStyle();
            HSSFFont newfont = workbook.createFont();
            newfont.setFontHeightInPoints((short) 12);
            newTitleSty.setFont(newfont);
            //封装课程信息到Excel
            for (int i = 0; i < paperVos.size(); i++) {
                TrainingVo vo = paperVos.get(i);
                Row row1 = excelSheet.createRow(i + 2);
                row1.createCell(0).setCellValue(vo.getTitle());
                // Column 1 holds the preformatted creation-time string from the view object,
                // placed under the last-update header.
                row1.createCell(1).setCellValue(vo.getCreateTimeStr());
                row1.createCell(2).setCellValue(vo.getAllNumber());
                row1.createCell(3).setCellValue(vo.getFinishNumber());
                // The finish percentage is written as returned, without further formatting.
                row1.createCell(4).setCellValue(vo.getFinishPercentage());
                row1.setHeight((short) 400);
            }
            // 设置excel的文件名称
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            response.setHeader("Content-Disposition", "attachment; filename=test_ranking.xls");
            ServletOutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
            out.close();
            workbook.close();
        } catch (Exception e) {
            // The exception is logged and success is still returned.
            log.error("", e);
        }
        return JsonResult.success();

    }


    /**
     * 根据课程ID获取详情进度导出workbook
     */
    @RequestMapping(value = "/getAttachProgressExcel", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getAttachProgressExcel(HttpServletResponse response, Integer trainingId, Integer enterpriseId, String trainingName) {
        try {
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            Users user = Authenticator.getInstance().getCurrentUser();
            // Applies the isRoot scoping.
            if (user != null && !commonRemoteService.isRoot(user.getId())) {
                enterpriseId = user.getGroupId();
            }
            // The result is a chapter list, not a page; attachment rows are taken from each
            // chapter below.
            List<TrainingChapterVo> trainingChapterVos = trainingRemoteService.getAttachProgressByPage(trainingId, enterpriseId);
            // 创建工作薄对象
            HSSFWorkbook workbook = new HSSFWorkbook();
            //创建工作表对象
            HSSFSheet excelSheet = workbook.createSheet(messageSource.getMessage("training.view.condition", null, locale));

            excelSheet.setDefaultColumnWidth(15);
            ExcelUtil.setDataCellStyles(workbook, excelSheet);
            excelSheet.setColumnHidden(40, true);
            //设置标题
            String finishDetail = messageSource.getMessage("training.course.finish.detail", null, locale);
            // The title is the requested training name, a double dash, then the localized
            // finish-detail label; a missing name shows as null in the text.
            String title = trainingName + "——" + finishDetail;
            String filename = messageSource.getMessage("training.course.filename", null, locale);
            String name = filename;
            String updateTime = messageSource.getMessage("training.course.update.time", null, locale);
            String needNumber = messageSource.getMessage("training.course.need.view.number", null, locale);
            String allNum = needNumber;
            String finishNum = messageSource.getMessage("training.finish.number", null, locale);
            String finishPercentage = "完成率";

            //新增数据行，并且设置单元格数据
            String[] titles = {name, updateTime, allNum, finishNum, finishPercentage};
            // 1表示第一行开始
            Row row = excelSheet.createRow(1);
            CellStyle style = ExcelUtil.getHeadStyle(workbook);
            //表头每一列中的数据
            for (int i = 0; i < titles.length; i++) {
                row.setHeight((short) 450);
                ExcelUtil.initCell(row.createCell(i), style, titles[i]);
            }

            CellStyle titleSty = workbook.createCellStyle();
            // This title style centres and wraps, and row 0 is given 1200 twentieths (60 pt) to
            // fit it.
            titleSty.setAlignment(HorizontalAlignment.CENTER);
            titleSty.setWrapText(true);
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            CellRangeAddress region1 = new CellRangeAddress(0, 0, 0, 4);
            excelSheet.addMergedRegion(region1);

            Row row0 = excelSheet.createRow(0);
            row0.setHeight((short) 1200);
            ExcelUtil.initCell(row0.createCell(0), titleSty, title);
            //封装附件信息到Excel
            int j = 2;
            // Attachments from all chapters are flattened into one list, with j running on from
            // row 2 across chapters. For example, chapters with 2, 0 and 3 attachments fill rows 2
            // to 6, and the empty chapter adds no row.
            for (int i = 0; i < trainingChapterVos.size(); i++) {
                TrainingChapterVo vo = trainingChapterVos.get(i);
                if (!CollectionUtils.isEmpty(vo.getAttachVos())) {
                    for (TrainingAttachVo attachVo : vo.getAttachVos()) {
                        Row row1 = excelSheet.createRow(j);
                        row1.createCell(0).setCellValue(attachVo.getFileName());
                        // A null creation time becomes an empty cell instead of being passed to
                        // DateUtils.
                        row1.createCell(1).setCellValue(attachVo.getCreateTime() == null ? "" :DateUtils.format(attachVo.getCreateTime()));
                        row1.createCell(2).setCellValue(attachVo.getAllNumber());
                        row1.createCell(3).setCellValue(attachVo.getFinishNumber());
                        // The required count, the finished count and the percentage for each
                        // attachment are written as returned.
                        row1.createCell(4).setCellValue(attachVo.getFinishPercentage());
                        row1.setHeight((short) 400);
                        j++;
                    }
                }
            }
            // 设置excel的文件名称
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            response.setHeader("Content-Disposition", "attachment; filename=test_ranking.xls");
            ServletOutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
            out.close();
            workbook.close();
        } catch (Exception e) {
            // The exception is logged and success is still returned.
            log.error("", e);
        }
        return JsonResult.success();

    }

    /**
     * 教材详情进度根据人员Id查询详细进度结果，导出workbook
     */
    @RequestMapping(value = "/getAttachVosByUserIdExcel", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getAttachVosByUserIdExcel(HttpServletResponse response, Integer trainingId, Integer userId, Integer enterpriseId, String trainingName, String percentage) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            // Applies the isRoot scoping before one user's attachment details are fetched.
            if (user != null && !commonRemoteService.isRoot(user.getId())) {
                enterpriseId = user.getGroupId();
            }
            List<TrainingChapterVo> trainingChapterVos = trainingRemoteService.getAttachVosByUserId(trainingId, userId, enterpriseId);
            Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
            // 创建工作薄对象
            HSSFWorkbook workbook = new HSSFWorkbook();
            //创建工作表对象
            HSSFSheet excelSheet = workbook.createSheet(messageSource.getMessage("training.view.condition", null, locale));

            excelSheet.setDefaultColumnWidth(15);
            ExcelUtil.setDataCellStyles(workbook, excelSheet);
            excelSheet.setColumnHidden(40, true);
            // The target user is loaded to put their display name and employee number into the
            // title.
            Users users = userServiceNew.getById(userId);
            //设置标题
            String finishDetail = messageSource.getMessage("training.course.finish.detail", null, locale);
            // The title joins the name, a double dash, the employee number directly followed by
            // the training name, the finish-detail label, and the client-supplied percentage after
            // a fixed total-progress text.
            String title = users.getShowName() + "——" + users.getEmployeeNumber() + trainingName + "——" + finishDetail + "——总进度：" + percentage;
            String filename = messageSource.getMessage("training.course.filename", null, locale);
            String name = filename;
            String updateTime = messageSource.getMessage("training.course.update.time", null, locale);
            // The third header is the localized status label; each cell under it holds the
            // completed or unfinished text.
            String status = messageSource.getMessage("training.paper.status", null, locale);
            String finishTime = messageSource.getMessage("training.course.analysis.endtime", null, locale);
            String completed = messageSource.getMessage("training.job.status.completed", null, locale);

            //新增数据行，并且设置单元格数据
            String[] titles = {name, updateTime, status, finishTime};
            // 1表示第一行开始
            Row row = excelSheet.createRow(1);
            CellStyle style = ExcelUtil.getHeadStyle(workbook);
            //表头每一列中的数据
            for (int i = 0; i < titles.length; i++) {
                row.setHeight((short) 450);
                ExcelUtil.initCell(row.createCell(i), style, titles[i]);
            }

            CellStyle titleSty = workbook.createCellStyle();
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            CellRangeAddress region1 = new CellRangeAddress(0, 0, 0, 3);
            excelSheet.addMergedRegion(region1);
            Row row0 = excelSheet.createRow(0);
            row0.setHeight((short) 1000);
            ExcelUtil.initCell(row0.createCell(0), titleSty, title);
            //封装附件信息到Excel
            int j = 2;
            // Rows are flattened across chapters with a running row counter starting at 2, as in
            // getAttachProgressExcel.
            for (int i = 0; i < trainingChapterVos.size(); i++) {
                TrainingChapterVo vo = trainingChapterVos.get(i);
                if (!CollectionUtils.isEmpty(vo.getAttachVos())) {
                    for (TrainingAttachVo attachVo : vo.getAttachVos()) {
                        Row row1 = excelSheet.createRow(j);
                        row1.createCell(0).setCellValue(attachVo.getFileName());
                        row1.createCell(1).setCellValue(DateUtils.format(attachVo.getUpdateTime()));
                        //判断完成状态
                        String unfinish = messageSource.getMessage("training.course.unfinish", null, locale);
                        // Status 0 shows unfinished and any other value completed; the unfinished
                        // label is looked up again for every attachment.
                        row1.createCell(2).setCellValue(attachVo.getStatus() == 0 ? unfinish : completed);
                        // The creation time is formatted under the finish-time header, without the
                        // null guard used in getAttachProgressExcel.
                        row1.createCell(3).setCellValue(DateUtils.format(attachVo.getCreateTime()));
                        row1.setHeight((short) 400);
                        j++;
                    }
                }
            }
            // 设置excel的文件名称
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            response.setHeader("Content-Disposition", "attachment; filename=test_ranking.xls");
            ServletOutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
            out.close();
            workbook.close();
        } catch (Exception e) {
            // The exception is logged and success is still returned.
            log.error("", e);
        }
        return JsonResult.success();

    }


    /**
     * @Description 获取课程信息（分页）
     */
    @RequestMapping(value = "/getTrainingByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingByPage(Page<TrainingsVo> page) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            // A user without an id is treated the same as no user and gets the bare INVALID_TOKEN
            // string.
            if (user == null || user.getId() == null ) {
                return "INVALID_TOKEN";
            }
            return JsonResult.success(trainingRemoteService.getTrainingByPage(page, user));
        } catch (Exception e) {
            // Any failure is logged at info level and answered with JsonResult.error(), so a
            // service fault becomes an error envelope instead of an exception.
            log.info("selectNewTrainingContent: " + e);
            return JsonResult.error();
        }
    }


    /**
     * @Description 根据Id查询培训
     */
    @RequestMapping(value = "/selectTrainingById")
    @ResponseBody
    public String selectTrainingById(Integer id) {
        // A null id gets paramError; a valid id is looked up directly.
        if (id == null) {
            return JsonResult.paramError();
        }
        // Returns the raw Training entity with no path rewriting, unlike getTrainingById, which
        // returns TrainingAddVo and rewrites its path.
        Training training = trainingRemoteService.getTrainingById(id);
        return JsonResult.success(training);
    }
}
