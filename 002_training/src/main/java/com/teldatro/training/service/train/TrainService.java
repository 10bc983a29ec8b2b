/*
 * Declares the training operations: creating, updating and reading trainings, listing their users,
 * bulk permission and sharing updates, completion checks, study overviews and view counting.
 */
package com.teldatro.training.service.train;

import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.bo.UserTrainingStatusBo;
import com.teldatro.training.param.material.MaterialBatchUpdatePermissionParam;
import com.teldatro.training.param.train.TrainBatchUpdateShareableParam;
import com.teldatro.training.request.DeptStudyTrainingOverviewReq;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingsVo;

import java.util.List;
import java.util.Map;

public interface TrainService {


    void addTrainingTrain(TrainingsVo trainingsVo, Users user);

    void updateTrainingTrain(TrainingsVo trainingsVo, Users user);

    TrainingsVo getTrainingTrainDetail(TrainingsVo trainingsVo, Users user);

    TrainingsVo getTrainContent(TrainingsVo trainingsVo, Users user);


    List<Integer> getUserIdListByTrain(Integer trainingId, Users user);

    /**
     * Both bulk updates return a Result and take a param object and the acting user.
     */
    Result<Void> batchUpdatePermission(MaterialBatchUpdatePermissionParam param, Users subject);

    Result<Void> batchUpdateShareable(TrainBatchUpdateShareableParam param, Users subject);


    /**
     * Returns a status per training ID from idList, for one user and company. finishPercent and
     * isOldVersion also feed the check.
     */
    Map<Integer, UserTrainingStatusBo> isFinishTraining(Integer userId, List<Integer> idList, Integer trainCompanyId, Integer finishPercent,Integer isOldVersion);

    /**
     * Receives the materials, view times and user papers as maps supplied by the caller, beside
     * the chapter attachments and user ID.
     */
    Integer getTrainingStudyStatus(List<TrainingChapterAttach> trainingChapterAttachList, Integer userId, Map<Integer, TrainingMaterial> trainingMaterialMap, Map<Integer, List<TrainingUserViewTimeVo>> trainingUserViewTimeVoListMap, Map<Integer, List<TrainingUserPaper>> trainingUserPaperListMap);

    /**
     * The three overview methods return their result as a String.
     */
    String getCompleteStudyUseTimeOverview(Integer companyId, Users subject, Integer finishPct);

    String getDeptStudyOverview(DeptStudyTrainingOverviewReq overviewReq, Users user);

    String getStudyCourseOverview(DeptStudyTrainingOverviewReq overviewReq, Users user);

    /**
     * Takes only the training ID, with no user.
     */
    void saveTrainingViewCount(Integer id);

}
