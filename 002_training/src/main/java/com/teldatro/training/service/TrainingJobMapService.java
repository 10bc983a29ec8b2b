/*
 * Declares operations on training projects and the certifications they hold. These cover creating
 * and listing projects, changing a job's state, reading stages, tasks and paper counts for a user,
 * and saving app display settings.
 */
package com.teldatro.training.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingAppShow;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobMapAndCertification;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingJobCertificationVo;
import com.teldatro.training.vo.TrainingJobMapAndCertificationVo;
import com.teldatro.training.vo.TrainingJobMapVo;
import com.teldatro.training.vo.TrainingJobShiftTaskVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserTaskVo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TrainingJobMapService{

    /**
     * 新增项目
     * @param trainingJobMapVo
     * @param user
     */
    void saveTrainingMap(TrainingJobMapVo trainingJobMapVo, Users user);

    /**
     * Answers with a primitive boolean, so an implementation cannot report an unknown result as
     * null.
     */
    boolean mapNameIsUse(TrainingJobMapVo trainingJobMapVo, Users user);

    /**
     * Pages with the MyBatis-Plus IPage type rather than the project's own Page class used by
     * getUserAllTask.
     */
    IPage<TrainingJobMapVo> getTrainingMaps(IPage<TrainingJobMapVo> page, String name, Integer userId, Users user);

    /**
     * Takes a LogPojo alongside the new status and reports its outcome as a String.
     */
    String updateTrainingState(Integer jobId, Integer status,LogPojo logPojo);

    TrainingJobMapVo getTrainingMapDetail(Integer mapId);

    List<TrainingJobCertificationVo> getTrainingMapCertification(Integer mapId);

    List<TrainingJobMapVo> getMapsByUser(Users users);

    TrainingJobMapVo selectMapsByMapId(TrainingJobMapVo vo, Users user);

    Integer getUsersByMapId(Integer mapId);

    List<TrainingJobCertificationVo> getUserCertificationByMapId(Integer mapId, Integer userId, Users user);

    /**
     * lastUserId is passed as a String, not an Integer like the other ids here.
     */
    TrainingJobCertificationVo selectJobStagesById(Integer jobId, Users user,String lastUserId);

    List<TrainingJobShiftTaskVo> getUserTask(Integer status, Users user);

    TrainingJobCertification getJobByUserIdMapId(Users users, Integer certificationId);

    void saveAppProjectShow(TrainingAppShow trainingAppShow, Users user);

    TrainingUserTaskVo getUserAllTask(Page<TrainingJobStageTaskVo> page, Users user, Integer mapId, Integer jobId,Integer status);

    /**
     * Takes the app id, template id and date as separate arguments and returns nothing to the
     * caller.
     */
    void push85Certification(Integer userId, Integer certificationId, String name, String appId, String templateId, Date date);

    /**
     * needPass and needStudy are Integer arguments rather than booleans.
     */
    TrainingUserPaperVo selectPaperCountById(Integer paperId, Integer jobId, Integer mapId, Integer needPass, Integer needStudy, Users user);


    List<TrainingJobMapAndCertificationVo> selectLastCertificationList(TrainingJobMapAndCertification lastCertification, Users user);

    /**
     * Returns a raw Map, so its keys and value types are fixed only by the implementation.
     */
    Map selectIsFinishProject(Integer type, Integer userId, Users user);
}
