/*
 * Endpoints under /training/visitor for a visitor taking an exam. A visitor obtains a verification
 * code by phone number and language, saves sign-up details, loads a paper and its questions, and
 * submits answers. Afterwards the visitor can read the result, the list of participants and the
 * finished paper, report screenshots, and browse available papers page by page. Every handler
 * except the verification code one reads the current user from Authenticator and passes it to
 * TrainingPaperVisitorService with the request data. Some return the service's string directly,
 * while others wrap the returned object with JsonResult.success. Only the answer submission
 * validates its input and catches service exceptions in this controller.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperVisitorService;
import com.teldatro.training.vo.TrainingLoginUserVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description :游客  试卷相关接口（游客报名/报名验证码）
 **/
@Slf4j
@Controller
@RequestMapping("/training/visitor")
public class TrainingPaperVisitorController {

    /**
     * Holds the visitor exam logic; most handlers here just forward to it with the current user.
     */
    @Autowired
    private TrainingPaperVisitorService trainingPaperVisitorService;

    /**
     * @Description :获取验证码 有国际化
     * @param: [mobilePhone, language]
     * @return: java.lang.String
     */
    @RequestMapping("/selectVisitorLoginVerificationCode")
    @ResponseBody
    public String selectVisitorLoginVerificationCode(@RequestParam("mobilePhone") String mobilePhone, @RequestParam("language") String language) {
        // Both parameters are marked required, so Spring rejects a request missing either before
        // this method runs. This is the only handler here that does not read the current user.
        return trainingPaperVisitorService.selectVisitorLoginVerificationCode(mobilePhone, language);
    }


    /**
     * @Description :保存游客报名信息
     * @param: [request, trainingLoginUserVo]
     * @return: java.lang.String
     */
    @RequestMapping("/saveVisitorLoginInformation")
    @ResponseBody
    public String saveVisitorLoginInformation(HttpServletRequest request, @RequestBody TrainingLoginUserVo trainingLoginUserVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The raw servlet request is passed along with the sign-up body and the current user,
        // leaving any request-derived details to the service.
        return trainingPaperVisitorService.saveVisitorLoginInformation(request, trainingLoginUserVo, user);
    }

    /**
     * @Description :在线阅读试卷（获取试卷）
     * @param: [papersVo]
     * @return: java.lang.String
     */
    @RequestMapping("/selectPapersVoVisitor")
    @ResponseBody
    public String selectPapersVoVisitor(@RequestBody TrainingPapersVo papersVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingPaperVisitorService.selectPapersVoVisitor(papersVo, user);
    }


    /**
     * @Description :获取试卷题目内容（在线阅读）获取游客的试卷
     * @param: [userPaperVo]
     * @return: java.lang.String
     */
    @RequestMapping("/selectPaperQuestionsVisitor")
    @ResponseBody
    public String selectPaperQuestionsVisitor(@RequestBody TrainingUserPaperVo userPaperVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingPaperVisitorService.selectPaperQuestionsVisitor(userPaperVo, user);
    }


    /**
     * @Description :保存用户试卷选项(点击提交)
     * @param: [userQuestionVoList]
     * @return: java.lang.String
     */
    @RequestMapping("/saveUserQuestionsVisitor")
    @ResponseBody
    public String saveUserQuestionsVisitor(@RequestBody List<TrainingUserQuestionVo> userQuestionVoList) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The request is rejected when the list is null or empty, or when its first element is
        // null (ObjectUtils.isEmpty on a plain object is true only for null). Only the first
        // element is checked; later elements reach the service unchecked.
        if (CollectionUtils.isEmpty(userQuestionVoList) || ObjectUtils.isEmpty(userQuestionVoList.get(0))) {
            log.error("游客提交 记录为空 {}", "userQuestionVoList = " + userQuestionVoList);
            return "PAPER_SUBMIT_EMPTY";
        }
        TrainingUserPaper userPaper = null;
        try {
            // Any exception from the service is caught and logged here and turned into
            // JsonResult.error(), so the caller gets an error result rather than a propagated
            // exception.
            userPaper = trainingPaperVisitorService.saveUserQuestionsVisitor(userQuestionVoList, user);
        } catch (Exception e) {
            log.error("saveUserQuestionsVisitor: " + e);
            return JsonResult.error();
        }
        // A null saved paper is reported the same way as an empty submission; otherwise only the
        // new record's id is returned.
        return ObjectUtils.isEmpty(userPaper) ? "PAPER_SUBMIT_EMPTY" : JsonResult.success(userPaper.getId());
    }

    /**
     * @Description :获取游客考试结果
     * @param: [userPaper]
     * @return: java.lang.String
     */
    @RequestMapping("/selectUserPaperResultVisitor")
    @ResponseBody
    public String selectUserPaperResultVisitor(@RequestBody TrainingUserPaper userPaper) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The posted paper object and the current user go to the service, and the resulting view
        // object is wrapped as a success response.
        TrainingUserPaperVo vo = trainingPaperVisitorService.selectUserPaperResultVisitor(userPaper, user);
        return JsonResult.success(vo);
    }

    /**
     * @Description :考试结果已参加人员列表（游客）
     * @param: [papersVo]
     * @return: java.lang.String
     */
    @RequestMapping("/selectUserPaperListVisitor")
    @ResponseBody
    public String selectUserPaperListVisitor(@RequestBody TrainingPapersVo papersVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingPaperVisitorService.selectUserPaperListVisitor(papersVo, user);
    }


    /**
     * @Description :游客查看已考 试卷
     * @param: [userPaperVo]
     * @return: java.lang.String
     */
    @RequestMapping("/selectFinishPaperQuestionsVisitor")
    @ResponseBody
    public String selectFinishPaperQuestionsVisitor(@RequestBody TrainingUserPaperVo userPaperVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Returns the finished paper wrapped as a success response; unlike the question loader
        // above, this does not pass through a service string.
        TrainingPapersVo vo = trainingPaperVisitorService.selectFinishPaperQuestionsVisitor(userPaperVo, user);
        return JsonResult.success(vo);
    }

    /**
     * @Description :游客截屏
     * @param: [userPaperId]
     * @return: java.lang.String
     */
    @RequestMapping("/addPaperScreenNumVisitor")
    @ResponseBody
    public String addPaperScreenNumVisitor(Integer userPaperId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // userPaperId is not checked for null here; it is passed to the service as received.
        return trainingPaperVisitorService.addPaperScreenNumVisitor(userPaperId, user);
    }


    /**
     * @Description :游客查询试卷列表
     * @param: [page, enterpriseId, title]
     * @return: java.lang.String
     */
    @RequestMapping("/getVisitorPaperByPage")
    @ResponseBody
    public String getVisitorPaperByPage(Page<TrainingPapersVo> page, Integer enterpriseId, String title) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // enterpriseId comes from the request, not from the user's group, and the bound page is
        // replaced by the one the service returns.
        page = trainingPaperVisitorService.getVisitorPaperByPage(page, enterpriseId, title, user);
        return JsonResult.success(page);
    }

}
