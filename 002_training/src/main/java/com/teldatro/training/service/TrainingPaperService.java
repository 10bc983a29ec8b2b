/*
 * Declares operations for listing papers, changing their state, deleting them, saving questions,
 * looking up results, and analysis with downloads. saveHalfQuestions returns nothing, while
 * saveUserQuestions returns a TrainingUserPaper, the type that selectUserPaperResult and
 * savePaperReviewer accept, so its return can be passed on. Both methods that take an
 * HttpServletResponse return void and deliver their output through it.
 */
package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingLoginUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.PaperAnalyseSearchVo;
import com.teldatro.training.vo.PaperAnalyseVo;
import com.teldatro.training.vo.PaperDetailExcelVo;
import com.teldatro.training.vo.PaperUserDetailSearchVo;
import com.teldatro.training.vo.PaperUserDetailVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;
import com.teldatro.training.vo.TrainingsVo;
import com.teldatro.training.vo.UserExamDetailVo;
import com.teldatro.training.vo.UserExamSearchVo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface TrainingPaperService {

    Page<TrainingPapersVo> getPapers(Page<TrainingPapersVo> page, String paperCode, String paperName, Users user, Integer type, Integer submitStatus, Integer labeId, Integer status);

    List<TrainingsVo> selectProjectByPaper(Integer userProjectId);

    void updatePaperState(Integer paperId, Integer onlineStatus, Users user);

    /**
     * Returns a String and also takes a LogPojo. validDeletePaper takes a paperId with a companyId
     * and also returns a String.
     */
    String deletePaper(Integer paperId,LogPojo logPojo);

    TrainingPapersVo showPaperDetail(Integer paperId);

    List<TrainingPapersVo> selectPapersVoList(TrainingPapersVo papers, Users user);

    TrainingPapersVo selectPapersVo(TrainingPapersVo papers);

    /**
     * Returns a primitive int, whereas selectPaperIsUserPower, with the same arguments, returns a
     * boxed Integer.
     */
    int selectIsPaperPower(TrainingPapersVo papers, Users user);

    TrainingPapersVo selectPaperQuestions(TrainingUserPaperVo userPaper);

    void saveHalfQuestions(List<TrainingUserQuestionVo> questions);

    TrainingUserPaper saveUserQuestions(List<TrainingUserQuestionVo> questions);

    TrainingUserPaperVo selectUserPaperResult(TrainingUserPaper paper);

    TrainingPapersVo selectUserPaperList(TrainingPapersVo papers);

    TrainingPapersVo selectFinishPaperQuestions(TrainingUserPaperVo userPaper);

    TrainingPapersVo selectPaperStatusCount(Users user);

    String validDeletePaper(Integer paperId,Integer companyId);

    PaperAnalyseVo selectPaperAnalyse(PaperAnalyseSearchVo search);

    void selectPaperAnalyseByExcel(HttpServletResponse response,PaperAnalyseSearchVo search);

    Map<Integer, List<TrainingLoginUser>> getTrainingLoginUserMap(List<Integer> paperIds);

    Page<PaperUserDetailVo> selectPaperUserDetailByPage(PaperUserDetailSearchVo detailSearchVo, Users user);

    List<Integer> getVisitorByName(String content);

    /**
     * Returns String-keyed Integer values for the same search type used by
     * selectPaperUserDetailByPage.
     */
    Map<String, Integer> selectPaperUserDetailByStatus(PaperUserDetailSearchVo detailSearchVo, Users user);

    UserExamDetailVo selectUserExamDetail(UserExamSearchVo searchVo);

    void selectUserExamByExecl(HttpServletResponse response,PaperUserDetailSearchVo detailSearchVo,Users user);

    void updateUsersByClose(Integer userId, Integer name, Integer companyId);

    void savePaperReviewer(TrainingUserPaper paper);

    void save85PaperReviewers(Integer userId);

    Integer selectPaperIsUserPower(TrainingPapersVo papers, Users user);

    List<PaperUserDetailVo> selectPaperUserDetailsByList(PaperDetailExcelVo searchVo);

    List<PaperUserDetailVo> selectPaperUserDetailsByList2(PaperDetailExcelVo searchVo);

    /**
     * The parameter is a primitive int, so callers pass an already parsed number and cannot pass
     * null.
     */
    TrainingPaper selectById(int parseInt);


    String getOpenUserPaperList(Integer paperId, Date startTime, Date finishTime);

    /**
     * Takes a userId and the Users separately and returns an Integer.
     */
    Integer insertSamePaper(Integer paperId,Integer userId,Users user);

    /**
     * Takes a whole TrainingPaper instead of its id, plus a companyId.
     */
    List<Integer> getPaperUserIdList(TrainingPaper oldPaper, Integer companyId);

    void saveNewPapersByOld(List<Integer> trainingPaperVos);

    String getUserPaperStatus(TrainingPapersVo papers, Users user);
}
