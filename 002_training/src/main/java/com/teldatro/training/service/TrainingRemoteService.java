/*
 * Declares operations on trainings: navigation entries, keyword-filtered and paged training lists,
 * labels, collections, recommendations, viewing history, chapter and progress records, training
 * tasks, comments and viewing time. Many lookups are scoped by a groupId or a userId, and several
 * writes take the acting Users object alongside ids. The paged methods take a Page and return a
 * Page of the same element type, so callers build the Page before the call and read results from
 * the returned one. The interface itself holds no state.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TaskMessage;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingComment;
import com.teldatro.training.model.TrainingLabel;
import com.teldatro.training.model.TrainingNav;
import com.teldatro.training.model.TrainingTask;
import com.teldatro.training.model.TrainingUserLastView;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.HomeTrainingVo;
import com.teldatro.training.vo.TrainingAddVo;
import com.teldatro.training.vo.TrainingAttachVo;
import com.teldatro.training.vo.TrainingChapterVo;
import com.teldatro.training.vo.TrainingCommentVo;
import com.teldatro.training.vo.TrainingLabelVo;
import com.teldatro.training.vo.TrainingNavVo;
import com.teldatro.training.vo.TrainingTaskVo;
import com.teldatro.training.vo.TrainingVo;
import com.teldatro.training.vo.TrainingsVo;

import java.util.List;

public interface TrainingRemoteService {
    List<TrainingNav> getTrainingNavByGroupId(Integer groupid, Integer flag);

    List<TrainingNav> getAllTrainingNav(Integer companyId, Integer groupId);

    List<HomeTrainingVo> getHomeTraining(Integer groupId, Integer navId, Integer num, String keyword);

    /**
     * keyword and flag are Strings while the other filters are Integers, so flag is passed as
     * text.
     */
    Page<TrainingVo> getTrainingDetailByPage(Page<TrainingVo> page, Integer groupId, Integer showType, String keyword, String flag, Integer navId);

    TrainingAttachVo getAttachByTrainingId(Integer userId, Integer trainingId);

    List<TrainingLabelVo> getLabelByNameAndNavId(String label, Integer navId, Integer groupId);

    List<TrainingLabelVo> getLearnLabelByNameAndNavId(String label, Integer navId, Integer groupId, Integer status);

    List<TrainingNavVo> getTncVoByCategoryId(Integer groupId);

    /**
     * Takes the whole label list and the acting user in one call rather than one label at a time.
     */
    void saveTrainingLabelOrder(Users user, List<TrainingLabel> labelList);

    Training getTrainingById(Integer trainingId);

    Page<TrainingVo> getWebTrainingByPage(Page<TrainingVo> page, Integer navId, String keyword, Integer label, Integer status);

    /**
     * Paging values reach this method twice, inside the Page and as the separate page1 and rows
     * arguments.
     */
    Page<TrainingsVo> selectWebTrainingByPage(Page<TrainingsVo> page, Integer page1, String keyword, Integer rows, Integer jobType);

    /**
     * Several ids travel in one String rather than a list, together with the userId of the caller.
     */
    void deleteTrainingByIds(String trainingIds, Integer userId);

    void updateTraining(Training training);

    void updateCollect(Integer userId, Integer trainingId);

    Page<TrainingsVo> getCollect(Page<TrainingsVo> page, Users user);

    /**
     * Reads the collect state for the same userId and trainingId pair that updateCollect takes;
     * the primitive boolean result can never be null.
     */
    boolean getTrainingCollectState(Integer userId, Integer trainingId);

    List<TrainingVo> getRecommend(Integer userId);

    int updateRecommend(Integer userId, Integer trainingId);

    /**
     * Unlike updateRecommend, which handles one training and returns an int, this takes several
     * ids in one String plus a sort value and returns nothing.
     */
    void updateRecommends(String trainingIds, Integer sort);

    TrainingAddVo getTraining(Integer id);

    Page<TrainingVo> selectByNavIdByPage(Page<TrainingVo> page, Integer userId, Integer navId, Integer rows);

    void updateHistory(Integer trainingId, Integer userId, Integer sign);

    Page<TrainingVo> getHistoryByPage(Page<TrainingVo> page, Users user);

    void updateProgressIsPaper(Integer userId, Integer trainingId);

    Page<TrainingsVo> getTrainingByLabelIdByPage(Page<TrainingsVo> page, Integer userId, Integer labelId);

    void updateTrainingUserLook(Integer userId, Integer trainingId);

    List<TrainingChapterVo> getTrainingChapterVo(Integer trainingId, Integer userId);

    List<TaskMessage> getUserMessageByTrainingPage(Integer trainingId, String userName);

    void updateTrainingChapter(Integer trainingId, Integer userId, Integer chapterId);

    void saveTrainingVideoLook(Integer trainingId, Integer userId, Integer paperId, Integer attachId);

    List<TrainingVo> getTrainingUserLook(Integer groupId, String keyword);

    List<Users> getTrainingUserLookDetails(Integer groupId, Integer trainingId, Integer userId, int type, Integer status);

    void updateUserChapterPaper(Integer trainingId, Integer userId, Integer paperId, Double score);

    void updateTrainingProgress(Integer groupId, Integer trainingId, Integer userId, Integer test, Users user, Integer chapterId);

    /**
     * Takes the same arguments as updateTrainingProgress except test.
     */
    void updateOldTrainingProgress(Integer groupId, Integer trainingId, Integer userId, Users user, Integer chapterId);

    void updateTrainingAddGold(Integer groupId, Users user);

    Page<TrainingVo> getWebTrainingProgressByPage(Page<TrainingVo> page, Integer navId, String keyword, Integer xcxUserId);

    /**
     * Despite the ByPage name, takes no Page and returns a plain List.
     */
    List<TrainingChapterVo> getAttachProgressByPage(Integer trainingId, Integer xcxUserId);

    Page<TrainingVo> getTrainingProgressByTree(Page<TrainingVo> page, String keyword, Integer groupId, Users user, String signalCase, Integer type, Integer status);

    Page<TrainingAttachVo> getAttachProgressByTree(Page<TrainingAttachVo> page, String keyword, Integer groupId, Users user, String nodename, Integer type, Integer status, Integer xcxUserId);

    Page<TrainingVo> getTrainingUsers(Page<TrainingVo> page, String keyword, Users user, String signalCase);

    Page<TrainingVo> getTrainingVosByUserId(Page<TrainingVo> page, Integer userId, Integer status);

    List<TrainingChapterVo> getAttachVosByUserId(Integer groupId, Integer navId, Integer status);

    /**
     * Returns a Boolean object rather than a primitive, so a caller that unboxes it must handle a
     * possible null.
     */
    Boolean trainingIsFinish(Integer trainingId, Integer groupId);

    void addTrainingTask(TrainingTask trainingTask, Integer groupId);

    Page<TrainingTaskVo> getTrainingTask(Page<TrainingTaskVo> page, Integer groupId, String keyword, Users user);

    void deleteTrainingTask(Integer trainingId);

    Page<TrainingCommentVo> getTrainingCommentByPage(Page<TrainingCommentVo> page, Integer groupId, Integer userId);

    TrainingCommentVo addComment(TrainingComment trainingComment);

    void deleteComment(TrainingComment trainingComment);

    void saveTrainingViewTime(TrainingUserViewTime trainingUserViewTime);

    void saveUserLastView(TrainingUserLastView trainingUserLastView, Users user);

    /**
     * Returns a raw List with no element type, so callers cast each element themselves.
     */
    List selectRateByTree(Users user, Integer status, Integer type, String keyword, Integer xcxUserId);

    /**
     * Takes nearly the same filters as getTrainingProgressByTreeNew but returns one TrainingVo and
     * no Page; that method takes name where this one takes signalCase.
     */
    TrainingVo getTrainingProgressRateByTreeNew(String keyword, Integer groupId, Users user, String signalCase, Integer type);

    Page<TrainingVo> getTrainingProgressByTreeNew(Page<TrainingVo> page, String keyword, Integer groupId, Users user, String name, Integer type);

    Integer getReadAddGoldTimes(Integer userId);

    Page<TrainingsVo> getTrainingByPage(Page<TrainingsVo> page, Users user);

    /**
     * Accepts a batch of view-time records, whereas saveTrainingViewTime takes one record per
     * call.
     */
    void insertTrainingUserViewTimeList(List<TrainingUserViewTime> trainingUserViewTimes);
}
