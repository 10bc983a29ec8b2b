/*
 * Exposes the exam-marking workflow under /training/markPaper: listing and counting papers to
 * mark, opening the paper being marked and saving marks. It also reads a paper's marking log,
 * tracks and releases the users currently marking a paper, and fetches the next paper. Every
 * handler takes the logged-in user from the Authenticator singleton, passes it with the request
 * data to TrainingMarkPaperService, and wraps the result with JsonResult.success. Unlike the
 * overview controller, no handler checks the user here, so it is passed through even when null.
 * The controller itself keeps no state between calls.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingMarkPaperService;
import com.teldatro.training.vo.TrainingPaperMarkLogVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/markPaper")
public class TrainingMarkPaperController {

    private static final Logger log = LoggerFactory.getLogger(TrainingMarkPaperController.class);

    /**
     * This single injected service performs all marking work for these handlers.
     */
    @Autowired
    private TrainingMarkPaperService trainingMarkPaperService;

    /**
     * 查询阅卷列表
     */
    @RequestMapping("/selectMarkPapersByPage")
    @ResponseBody
    public String selectMarkPapersByPage(Page<TrainingUserPaperVo> page, Integer paperStatus, String userName, String paperName, String startTime, String endTime, Integer sourceType,Integer sortStatus,String userPaperName, Integer userPaperType){

        // The user is looked up on each request and is not checked for null before use.
        Users user = Authenticator.getInstance().getCurrentUser();

        // Page and the filters bind from request parameters, not from a JSON body. The service
        // returns a page, which replaces the bound one before it is serialised.
        page = trainingMarkPaperService.selectMarkPapersByPage(page,user, paperStatus, userName, paperName, startTime ,endTime ,sourceType, sortStatus, userPaperName, userPaperType);
        return JsonResult.success(page);
    }
    /**
     * 查询各状态阅卷总数
     */
    @RequestMapping("/selectMarkPaperNum")
    @ResponseBody
    public String selectMarkPaperNum(){

        Users user = Authenticator.getInstance().getCurrentUser();

        // The per-status counts come back as a map with string keys and are sent back as they are.
        Map<String,Object> map = trainingMarkPaperService.selectMarkPaperNum(user);
        return JsonResult.success(map);
    }
    /**
     * 获取正在阅卷的试卷
     */
    @RequestMapping("/selectMarkingPaper")
    @ResponseBody
    public String selectMarkingPaper(@RequestBody TrainingPapersVo trainingPapersVo){

        Users user = Authenticator.getInstance().getCurrentUser();

        // The request vo and the user go to the service, and the service's returned vo, not the
        // request one, is sent back.
        TrainingPapersVo vo = trainingMarkPaperService.selectMarkingPaper(user,trainingPapersVo);
        return JsonResult.success(vo);
    }


    /**
     * 阅卷
     */
    @RequestMapping("/saveMarkPaper")
    @ResponseBody
    public String saveMarkPaper(@RequestBody TrainingPapersVo trainingPapersVo){

        Users user = Authenticator.getInstance().getCurrentUser();

        // Saving returns a TrainingPapersVo, so the caller receives the service's view of the
        // paper after marking.
        TrainingPapersVo papersVo = trainingMarkPaperService.saveMarkPaper(user,trainingPapersVo);
        return JsonResult.success(papersVo);
    }
    /**
     * 查询试卷的阅卷记录
     */
    @RequestMapping("/selectPaperMarkLog")
    @ResponseBody
    public String selectPaperMarkLog(@RequestBody TrainingPaperMarkLogVo trainingPaperMarkLogVo){

        Users user = Authenticator.getInstance().getCurrentUser();

        // Log entries come back as a list; an empty list is still wrapped by JsonResult.success.
        List<TrainingPaperMarkLogVo> list = trainingMarkPaperService.selectPaperMarkLog(user,trainingPaperMarkLogVo);
        return JsonResult.success(list);
    }
    /**
     * 查询正在阅卷用户
     */
    @RequestMapping("/selectMarkingPaperUsers")
    @ResponseBody
    public String selectMarkingPaperUsers(@RequestBody TrainingPapersVo trainingPapersVo){

        Users user = Authenticator.getInstance().getCurrentUser();

        // The users currently marking come back from the service as a map with string keys.
        Map<String,Object> map = trainingMarkPaperService.selectMarkingPaperUsers(user,trainingPapersVo);
        return JsonResult.success(map);
    }
    /**
     * 释放正在阅卷用户
     */
    @RequestMapping("/delMarkingPaperUsers")
    @ResponseBody
    public String delMarkingPaperUsers(@RequestBody TrainingPapersVo trainingPapersVo){

        Users user = Authenticator.getInstance().getCurrentUser();

        // Release produces no result, so the response is JsonResult.success() with no payload.
        trainingMarkPaperService.delMarkingPaperUsers(user,trainingPapersVo);
        return JsonResult.success();
    }
    /**
     * 查询下一份开阅试卷
     */
    @RequestMapping("/selectNextUserPaper")
    @ResponseBody
    public String selectNextUserPaper(@RequestBody TrainingPapersVo trainingPapersVo){

        Users user = Authenticator.getInstance().getCurrentUser();

        // map holds the TrainingPapersVo returned by the service and is sent back unchanged.
        TrainingPapersVo map = trainingMarkPaperService.selectNextUserPaper(user,trainingPapersVo);
        return JsonResult.success(map);
    }
    

}
