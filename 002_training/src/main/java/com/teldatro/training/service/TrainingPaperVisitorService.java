/*
 * Declares visitor-side operations, all taking the acting Users as the last argument except
 * selectVisitorLoginVerificationCode. Several mirror TrainingPaperService methods with a Visitor
 * suffix but return String where those return TrainingPapersVo. Examples are
 * selectPapersVoVisitor, selectPaperQuestionsVisitor and selectUserPaperListVisitor.
 * saveUserQuestionsVisitor and selectUserPaperResultVisitor keep the TrainingUserPaper types, so
 * the saved paper can be passed on.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingLoginUserVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface TrainingPaperVisitorService {

    String selectVisitorLoginVerificationCode(String phone, String code);

    /**
     * The only method here that takes the HttpServletRequest, alongside the login details and the
     * Users.
     */
    String saveVisitorLoginInformation(HttpServletRequest request, TrainingLoginUserVo loginUserVo, Users user);

    String selectPapersVoVisitor(TrainingPapersVo papers,Users user);

    String selectPaperQuestionsVisitor(TrainingUserPaperVo userPaper, Users user);

    TrainingUserPaper saveUserQuestionsVisitor(List<TrainingUserQuestionVo> questions, Users user);

    TrainingUserPaperVo selectUserPaperResultVisitor(TrainingUserPaper userPaper, Users user);

    String selectUserPaperListVisitor(TrainingPapersVo papers, Users user);

    TrainingPapersVo selectFinishPaperQuestionsVisitor(TrainingUserPaperVo userPaper, Users user);

    String addPaperScreenNumVisitor(Integer userId, Users user);

    Page<TrainingPapersVo> getVisitorPaperByPage(Page<TrainingPapersVo> page, Integer version,
                                                 String check, Users user);
}
