/*
 * Declares operations on papers, questions, question types, options, rankings and user progress.
 * Unlike TrainingOperateService, most methods return typed objects: a Page for listings, where the
 * caller supplies the Page, TrainingPaperVo or TrainingPapersVo for single papers, and ranking or
 * progress types. Deletions return either void or a String, and the two that return a String also
 * take a LogPojo. Time bounds arrive as Date in most methods but as String in saveTrainingPaper,
 * getMobileQuestionListByPaperId and saveTrainingPaperUser, so callers must pass the form each
 * signature asks for.
 */
package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserProgress;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TheirPapersVo;
import com.teldatro.training.vo.TrainingExamVo;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperCompletionRateVo;
import com.teldatro.training.vo.TrainingPaperRankingUserVo;
import com.teldatro.training.vo.TrainingPaperRankingVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingQuestionTypeVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface TrainingPaperRemoteService {


    /**
     * Takes eleven parameters and returns an Integer. parseTime, finishTime, ranges and typesId
     * arrive as Strings, and both companyId and defaultCompanyId are passed.
     */
    Integer saveTrainingPaper(Integer paperId, TrainingPapersVo trainingPapersVo, String content, Integer companyId,
                           String parseTime, String finishTime, String ranges, String typesId, Integer defaultCompanyId, Integer ownerId, Integer isPass);

    Page<TrainingPaperVo> getPaperDetailByPage(Page<TrainingPaperVo> page, Integer companyId, Integer status, String content, Integer role, Integer type, Integer userId);

    void deleteTrainingPaper(Integer paperId);

    /**
     * questionId is a String here but an Integer in deleteQuestion, which takes the same paperType
     * parameter.
     */
    void deleteTrainingQuestion(String questionId,Integer paperType);

    /**
     * content, name, progress and source are all Integers here, not text.
     */
    Page<TrainingPaperVo> getPaperByPage(Page<TrainingPaperVo> page, Integer paperId, Integer companyId, Integer content, Integer name, Integer progress, Integer source);

    TrainingPaperVo getQuestionListByPaperId(Integer paperId);

    /**
     * Takes the same arguments as theirQuestion, but only this method returns a result, a
     * TheirPapersVo.
     */
    TheirPapersVo theirPapers(TrainingPaperVo question, Integer userId);

    void saveQuestionDetail(List<TrainingQuestionVo> question);

    void saveOptions(TrainingOptionsVo optionsVo);

    void deleteOptions(Integer optionsId);

    List<TrainingPaperVo> getRecommendPaperByPage(Integer companyId, Integer progress);

    void saveQuestion(TrainingQuestionVo questionVo);

    /**
     * Takes a list together with paperType and paperId, while saveQuestion takes a single
     * TrainingQuestionVo only.
     */
    void saveQuestions(List<TrainingQuestionVo> question,Integer paperType,Integer paperId);

    void deleteQuestion(Integer questionId,Integer paperType);

    Page<TrainingPaperVo> getErrorPaperByPage(Page<TrainingPaperVo> page, Integer userId);

    List<TrainingQuestionVo> getErrorQuestionListById(Integer paperId,Integer userId);

    TrainingPaperRankingVo getRankingList(Integer companyId, Integer userId);

    Page<TrainingQuestionVo> getErrorQuestionByPage(Page<TrainingQuestionVo> page, Integer userId);

    Page<TrainingPaperVo> getUserPaperByUserIdByPage(Page<TrainingPaperVo> page, Integer userId);

    TrainingPaperRankingVo getPaperRankingList(Integer paperId, Integer companyId, Integer role);

    Page<TrainingPaperVo> getPaperByTrainingIdByPage(Page<TrainingPaperVo> page, Integer trainingId, Integer companyId, Integer role, Integer name, Integer source);

    TrainingPaperVo getUserPaperById(Integer userPaperId,Integer type);

    void theirQuestion(TrainingPaperVo paper, Integer userId);

    /**
     * Unlike most queries here, the id and the startTime and finishTime bounds arrive as Strings.
     */
    TrainingPaperVo getMobileQuestionListByPaperId(Integer paperId, Integer name, Integer userId, String id, String startTime, String finishTime);

    TrainingPaperVo getDailyChallenge(Integer companyId);

    /**
     * Takes no userId, unlike theirPapers and theirEssayQuestion.
     */
    TheirPapersVo theirDailyChallenge(TrainingPaperVo paper);

    void saveTrainingExaminer(Integer paperId,Integer content,String location);

    Page<TrainingPaperVo> getMarkingPaperByPage(Page<TrainingPaperVo> page, String name, Integer status, Integer type, Integer role, String content);

    Page<TrainingPaperVo> getUserMarkingPaperByPage(Page<TrainingPaperVo> page, Integer id, String name, Integer window, Integer paperType, String identity);

    TrainingPapersVo getEssayQuestionByUserPaperId(Integer userPaperId);

    TheirPapersVo theirEssayQuestion(TrainingPaperVo question, Integer userId);

    Page<TrainingQuestionVo> getQuestionBankByPage(Page<TrainingQuestionVo> page, Integer companyId, String content, Integer source, Integer name, Integer level,Integer origin);

    /**
     * typeId is a List<Integer>, so one call can carry several type ids.
     */
    Page<TrainingQuestionVo> getQuestionBankListByPage(Page<TrainingQuestionVo> page, Integer paperId, String name, List<Integer> typeId, Integer isChoose, Integer origin);

    void saveQuestionBank(TrainingQuestionVo question, Users user);

    void saveQuestionBankDetail(List<TrainingQuestionVo> question);

    /**
     * Takes a list of Integer questionIds, the acting Users and a LogPojo, and returns a String
     * rather than void.
     */
    String deleteQuestionBank(List<Integer> questionIds, Integer paperId, Integer questionType, Integer isChoice, Integer companyId, Users user, LogPojo logPojo);

    Page<TrainingPaperVo> getWebUserCenterByPage(Page<TrainingPaperVo> page, String content, Integer companyId, String typeId, Date startTime, Date finishTime);

    Page<TrainingPaperVo> getWebUserCenterByPaperIdByPage(Page<TrainingPaperVo> page, String content, Integer name, Integer paperId, Integer companyId, Date startTime, Date finishTime, Users user,String typeId);

    Page<TrainingPaperRankingUserVo> getWebRankingList(Page<TrainingPaperRankingUserVo> page, Integer paperId, String content, String typeId, Users user);

    /**
     * Takes eleven parameters, with a Date range from startTime to finishData and separate Integer
     * values trainingId, type and multiLevel.
     */
    Page<TrainingPaperRankingUserVo> getWebPaperRankingList(Page<TrainingPaperRankingUserVo> page,Integer companyId,Integer name, Date startTime,
                                                            Date finishData, String content, String typeOpt, Users user, Integer trainingId, Integer type, Integer multiLevel);

    Page<TrainingPaperVo> getWebPaperByNameByPage(Page<TrainingPaperVo> page, String content, Integer companyId);

    void saveBankingQuestion(String questionId, Integer paperId);

    /**
     * userId and trainListId are Strings while paperId, companyId and ownerId are Integers. The
     * times are Strings as well.
     */
    void saveTrainingPaperUser(Integer paperId,Integer companyId,String userId,Integer ownerId,String startTime,String finishTime,String trainListId);

    /**
     * Returns a String rather than a paper object, taking a TrainingPaperVo and an Integer range.
     */
    String randomPaper(TrainingPaperVo trainingPaperVo, Integer range);

    List<TrainingQuestionVo> getQuestionCount(Integer typeId, String paperId);

    Integer getUserPaperByIsLevel(Integer userId, Integer type, Integer dailyChallenge);

    void updateProgress(Integer id, Integer type, Integer source, Integer name);

    TrainingUserProgress getUserProgressNew(Integer userId, Integer type);

    /**
     * minScore and maxScore are primitive doubles, so a caller must always pass numbers and cannot
     * pass null. ratio and title are Strings.
     */
    Page<TrainingPaperRankingUserVo> getUserPaperByScore(Page<TrainingPaperRankingUserVo> page, Integer paperId, double minScore, double maxScore, Date startTime, Date finishTime, String title, String ratio, Users users);

    TrainingUserViewTimeVo getVideoTotalTime(Integer userId, Integer trainingId);

    /**
     * Returns a primitive int, unlike getQuestionDoCount and getPaperDoCount, which return a boxed
     * Integer.
     */
    int selectByPaperIdQuestionId(Integer paperId, Integer userId);

    TrainingUserProgress getTotalVideoTime(Integer paperId);

    TrainingPaperVo getMobileQuestionListIsPass(Integer id, Integer name, Integer userId);

    TrainingPaper getTrainingPaper(Integer id);

    TrainingQuestionType addQuestionType(TrainingQuestionType typeId);

    List<TrainingQuestionTypeVo> getQuestionType(Integer paperId, String name, Integer isChoice);

    List<TrainingQuestion> getQuestionByType(Integer companyId, Integer questionId);

    List<TrainingQuestionType> getQuestionTypeByTitile(String titile,Integer companyId);

    String delQuestionType(Integer questionId, LogPojo logPojo);

    /**
     * The only method here that takes a Locale. It returns question lists grouped under String
     * keys.
     */
    Map<String, List<TrainingQuestionVo>> getErrorQuestionListByIdExcel(String content, Integer companyId, Locale locale, Integer userId, Users user, String question, Date startTime, Date finishTime, String level);

    List<TrainingPaperVo> getQuestionListByPaperIdByType(Integer question);

    void saveQuestionBankScore(List<TrainingQuestionVo> question, Integer typeId, Integer paperId);

    void saveQuestionType(String typeIds, Integer content, Integer questionId, Integer location, Integer paperId, Integer userId);

    /**
     * theirAllQuestion and theirAllQuestionNew share the same signature, so nothing in the types
     * tells them apart and callers must pick by name.
     */
    TrainingUserPaper theirAllQuestion(List<TrainingPaperVo> paper, Integer userId);

    TrainingUserPaper theirAllQuestionNew(List<TrainingPaperVo> paper, Integer userId);

    TheirPapersVo getUserPaperDetail(Integer userPaperId, Integer name);

    Page<TrainingPaperRankingUserVo> getUserWebRankingList(Page<TrainingPaperRankingUserVo> page, Integer paperId, String content, String typeId);

    Page<TrainingPaperVo> selectPapersByuserIdByPage(Page<TrainingPaperVo> page, Integer id, Date startTime, Date finishTime, Integer role);

    List<TrainingPaperRankingUserVo> getWebPaperRankingListByUserId(Integer companyId, Integer status);

    List<TrainingPaperVo> getAllErrorQuestionListsById(Integer paperId, Integer isRound, Integer classify, Integer operateId);

    Page<TrainingPaperRankingUserVo> getUserPaperByOrganizeDetail(Page<TrainingPaperRankingUserVo> page, String ranges, Integer typesId, Users users, Integer trainingId);

    //获取地市考试人数
    TrainingPaperCompletionRateVo getUserPaperNum(String ranges,Integer companyId, Users users, String title, Date startTime, Date finishTime, Integer type);

    TrainingPapersVo getQuestionDetail(Integer id, String name, Users user, String type);

    List<TrainingPaperRankingUserVo> getUserPaperByOrganizeDetailExcel(String ranges, Integer typesId, Users users);

    Integer getQuestionDoCount(Integer id);

    Integer getPaperDoCount(Integer id);

    /**
     * The visitor listing works on untyped Map<String, Object> rows. exportVisitorPaper returns
     * the same row shape as a plain List, without a Page.
     */
    Page<Map<String, Object>> getVisitorByPage(Page<Map<String, Object>> page, Integer id, Integer userId);

    List<Map<String, Object>> exportVisitorPaper(Integer id, Integer userId);

    /**
     * Returns ranking rows grouped under Integer keys.
     */
    Map<Integer, List<TrainingPaperRankingUserVo>> getAllWebPaperRankingList(Integer companyId);

    void saveStartTimeByPaperId(Integer paperId);

    /**
     * Takes no arguments, unlike updatePaperState in TrainingPaperService, which takes paperId,
     * onlineStatus and the user.
     */
    void updatePaperState();

    TrainingUserPaper getUserPaper(Integer localPaperId);

    List<TrainingExamVo> selectUsingQuestion(List<TrainingQuestionVo> vo);

    Page<TrainingQuestionVo> selectQuestionNewsByPage(Page<TrainingQuestionVo> page, Integer companyId, String name, Integer type, Integer status, Integer paperType);

    List<TrainingQuestionVo> selectUsingQuestionType(Integer companyId, Integer content, String name, Integer source, Integer typeId);

    List<TrainingQuestionVo> selectUsingQuestionList(Integer companyId, Integer type, String content, Integer name, Integer level);

    /**
     * Takes only a Date range and returns nothing.
     */
    void updateUserView(Date startTime,Date finishTime);

    String addPaperScreenNum(Integer companyId);

    /**
     * The id is a primitive int, so null cannot be passed.
     */
    void updateStudyStatus(int id);
}
