/*
 * Spring MVC controller under /training/config/feign that serves training actions for the
 * signed-in user: ending a training, updating and listing favorites, paging a training's papers,
 * recording a chapter paper score, and reading favorite state. Each handler gets the current user
 * from the Authenticator singleton, hands the work to one of three remote services, and wraps the
 * result in a BaseResult. When favorites are listed, relative image paths are rewritten into
 * absolute file-server URLs by makePicUrl, which reads the server host and port from the system
 * parameters.
 */
package com.teldatro.training.controller.feign;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.SysParams;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.SysParamsRemoteService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingRemoteService;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingsVo;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/config/feign")
public class TrainingConfigFeign {
    private final static Logger log = LoggerFactory.getLogger(TrainingConfigFeign.class);

    @Autowired
    private TrainingRemoteService trainingRemoteService;
    @Autowired
    private SysParamsRemoteService sysParamsRemoteService;
    /**
     * Paper queries go through this service; the other two handle training and favorite data, and
     * system parameters.
     */
    @Autowired
    private TrainingPaperRemoteService paperService;


    /**
     * 结束培训
     * @param id
     * @return
     */
    @RequestMapping(value = "/updateTrainingStatusById", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public BaseResult<String> updateTrainingStatusById(Integer id) {
        // A null id is rejected before any user or training lookup happens.
        if(Objects.isNull(id)){
            return BaseResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        Training training = this.trainingRemoteService.getTrainingById(id);
        // The training's enterprise id must equal the caller's group id, so a user can only end
        // trainings that belong to their own group.
        if(!Objects.equals(training.getEnterpriseId(), user.getGroupId())){
            return BaseResult.paramError();
        }
        // Status 2 is the value this endpoint writes to end a training; the whole entity is then
        // saved back with updateTraining.
        training.setStatus(2);
        this.trainingRemoteService.updateTraining(training);
        return BaseResult.success();
    }

    /**
     * 收藏
     * @param trainingId
     * @return
     */
    @RequestMapping(value = "/updateCollect", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public BaseResult<String> updateCollect(Integer trainingId){
        Users user = Authenticator.getInstance().getCurrentUser();
        // Without a current user the caller gets an invalid-token result instead of a parameter
        // error.
        if(Objects.isNull(user)){
            return BaseResult.invalidToken();
        }
        this.trainingRemoteService.updateCollect(user.getId(),trainingId);
        return BaseResult.success();
    }

    /**
     * 查看收藏
     * @param page
     * @return
     */
    @RequestMapping(value = "/getCollect", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public BaseResult<Page<TrainingsVo>> getCollect(Page<TrainingsVo> page){
        Users user = Authenticator.getInstance().getCurrentUser();
        if(Objects.isNull(user)){
            return BaseResult.invalidToken();
        }

        // The service's page replaces the incoming one, so paging data and content both come from
        // the service.
        page = this.trainingRemoteService.getCollect(page,user);

        List<TrainingsVo> content = page.getContent();
        if(!CollectionUtils.isEmpty(content)){
            for (TrainingsVo training:content){
                 // Null paths and paths of four characters or fewer are returned unchanged.
                 if(training.getPath()!=null && training.getPath().length()>4){
                     String path = training.getPath();
                     // Paths that already start with "http" (this also covers "https") are kept as
                     // they are.
                     if(!training.getPath().startsWith("http")){
                         training.setPath(this.makePicUrl(path));
                     }
                 }
            }
        }
        // The items were changed in place, so this puts the same list back on the page.
        page.setContent(content);
        return BaseResult.success(page);
    }

    /**
     * 分页获取试卷信息
     *
     * @param page
     * @param trainingId
     * @param enterpriseId
     * @param showOptions
     * @return
     */
    @RequestMapping(value = "/getPaperByTrainingIdByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public BaseResult<Page<TrainingPaperVo>> getPaperByTrainingIdByPage(Page<TrainingPaperVo> page, Integer trainingId, Integer enterpriseId, Integer showOptions) {
        // trainingId is checked before authentication, so a missing id gives a parameter error
        // even to an unauthenticated caller.
        if(Objects.isNull(trainingId)){
            return BaseResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        if(Objects.isNull(user)){
            return BaseResult.invalidToken();
        }
        // Both the user's group id and the enterpriseId from the request are passed on;
        // showOptions is forwarded unchecked.
        return BaseResult.success(paperService.getPaperByTrainingIdByPage(page, user.getId(), trainingId, user.getGroupId(), enterpriseId, showOptions));
    }

    @RequestMapping(value = "/updateUserChapterPaper", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public BaseResult<String> updateUserChapterPaper(Integer trainingId,Integer paperId,Double score){
        Users user = Authenticator.getInstance().getCurrentUser();
        if(Objects.isNull(user)){
            // Here a missing user yields a parameter error, not the invalid-token result the other
            // handlers use.
            return BaseResult.paramError();
        }
        this.trainingRemoteService.updateUserChapterPaper(user.getId(),trainingId,paperId,score);
        return BaseResult.success();
    }

    /**
     * 查看收藏状态
     * @param trainingId
     * @return
     */
    @RequestMapping(value = "/getTrainingCollectState", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public BaseResult<Boolean> getTrainingCollectState(Integer trainingId){
        Users user = Authenticator.getInstance().getCurrentUser();
        if(Objects.isNull(user)){
            return BaseResult.invalidToken();
        }
        return BaseResult.success(this.trainingRemoteService.getTrainingCollectState(user.getId(),trainingId));
    }


    private String makePicUrl(String srcPath){
        if(!srcPath.startsWith("http")){
            // System parameters are fetched on every call, which means once for each item that
            // gets rewritten.
            SysParams sysParams = this.sysParamsRemoteService.getSysParams();
            String filePath = srcPath.replace("/extend/shopweb/snapshot", "/snapshot");
            return "http://" + sysParams.getFileServerAddress() + ":" + sysParams.getFileServerPort() + filePath;
        }else {
            return srcPath;
        }
    }
}
