/*
 * Declares shared training computations: learning progress and view-time lookups, per-training
 * display numbers, paper status, completion and rate checks, per-user configuration, and
 * per-material rates and study counts. The completion and rate checks take their data as
 * arguments: the caller first builds Integer-keyed maps of view times, chapter attachments,
 * materials and user papers, then passes them in. Many lookups take several Integer ids in
 * differing orders, which the compiler cannot check.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingConfig;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingDataShowVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingsVo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface TrainingCommonService {

    List<TrainingUserViewTimeVo> selectlearnProgress(Integer trainingId, Integer turns, Integer userId, Integer trainingType, Integer learningType, Integer enterpriseId);

    void postData(String moduleName, Integer module, Integer enterpriseId);

    /**
     * selectTrainNumberContent and selectTrainNumberList share this signature and both return
     * Integer-keyed maps of TrainingDataShowVo. selectTrainingNumber returns one such value for a
     * single training.
     */
    Map<Integer, TrainingDataShowVo> selectTrainNumberContent(List<Integer> trainingIds, Users user);

    Map<Integer, TrainingDataShowVo> selectTrainNumberList(List<Integer> trainingIds, Users user);

    TrainingDataShowVo selectTrainingNumber(Integer trainingId, Users user);

    Map<String, Object> isPaperStatus(TrainingPaper paper, TrainingExam exam, List<TrainingUserPaper> paperUserList);

    /**
     * Takes the same four maps as selectTrainingRate plus timeMap and turns, so maps built once
     * can serve both calls. The results come back in an untyped Map<String, Object>.
     */
    Map<String, Object> selectIsFinishTraining(Integer trainingId, Integer turns, Map<Integer, List<TrainingUserViewTimeVo>> timeMap, Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap, Map<Integer, List<TrainingChapterAttach>> attachMap, Map<Integer, TrainingMaterial> materialMap, Map<Integer, List<TrainingUserPaper>> paperUserMap);

    TrainingConfig getTrainingConfig(Users user);

    void updateTrainingConfig(Users user, TrainingConfig config);

    TrainingUserViewTimeVo selectMaterialViewTime(@Param("userId") Integer userId,
                                                  @Param("taskId") Integer taskId,
                                                  @Param("learnType") Integer learnType,
                                                  @Param("materialId") Integer materialId,
                                                  @Param("turns") Integer turns);

    /**
     * The order here is trainingId, learnType, taskId, userId, turns. selectMaterialViewTime
     * starts with userId and taskId, so a call copied between them without reordering still
     * compiles but passes the wrong ids.
     */
    List<TrainingUserViewTimeVo> selectAllTimeByMaterial(@Param("trainingId") Integer trainingId,
                                                         @Param("learnType") Integer learnType,
                                                         @Param("taskId") Integer taskId,
                                                         @Param("userId") Integer userId,
                                                         @Param("turns") Integer turns,
                                                         @Param("materialIds") List<Integer> materialIds);

    List<TrainingUserViewTimeVo> selectViewTimeByUserId(@Param("learnType") Integer learnType,
                                                        @Param("userIdList") List<Integer> userIdList,
                                                        @Param("materialIdList") List<Integer> materialIdList,
                                                        @Param("trainingIdList") List<Integer> trainingIdList,
                                                        @Param("taskId") Integer taskId);

    List<TrainingUserViewTimeVo> selectViewTimeByUserMaterial(@Param("userId") Integer userId,
                                                              @Param("turns") Integer turns,
                                                              @Param("trainingId") Integer trainingId,
                                                              @Param("learnType") Integer learnType,
                                                              @Param("taskId") Integer taskId);

    /**
     * The wildcard result can be read as TrainingUserViewTime elements, but nothing except null
     * can be added to it.
     */
    List<? extends TrainingUserViewTime> selectTrainingUserViewTimeList(Users user, TrainingsVo trainingVo);

    /**
     * The order here starts with learnType, then userId, then the two id lists, with taskId and
     * turns last.
     */
    List<TrainingUserViewTimeVo> selectViewTimeByMaterial(@Param("learnType") Integer learnType,
                                                          @Param("userId") Integer userId,
                                                          @Param("materialIdList") List<Integer> materialIdList,
                                                          @Param("trainingIdList") List<Integer> trainingIdList,
                                                          @Param("taskId") Integer taskId,
                                                          @Param("turns") Integer turns);

    List<? extends TrainingUserViewTime> selectLastTime(TrainingUserViewTimeVo back, Users user);

    List<Integer> selectChildIdList(Integer trainingId);

    /**
     * Unlike selectIsFinishTraining, this takes a userId and no turns or timeMap.
     */
    Map<String, Object> selectTrainingRate(Integer trainingId, Integer userId, Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap, Map<Integer, List<TrainingChapterAttach>> attachMap, Map<Integer, TrainingMaterial> materialMap, Map<Integer, List<TrainingUserPaper>> paperUserMap);

    /**
     * 查询课件对应的学习比例
     * @param trainingIds/课件id
     * @param user/用户
     */
    Map<Integer, BigDecimal> getMaterialsRate(List<Integer> trainingIds, Users user);

    /**
     * Takes the same trainingIds and user as getMaterialsRate but returns an Integer count per key
     * instead of a BigDecimal rate.
     */
    Map<Integer, Integer> getMaterialStudyCount(List<Integer> trainingIds, Users user);
}
