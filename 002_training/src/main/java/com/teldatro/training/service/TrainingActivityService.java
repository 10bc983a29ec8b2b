/*
 * Declares management and app operations for training activities and their participants. All but
 * two methods return a String rather than a typed result, so callers and the implementation must
 * agree on its format. downUserAnalysis instead writes to the HttpServletResponse it is given, and
 * getTrainingActivityUserVoList returns the typed list.
 */
package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingActivityUserVo;
import com.teldatro.training.vo.TrainingActivityVo;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

public interface TrainingActivityService {

    String addOrUpdateActivity(TrainingActivityVo activityVo);

    String getActivityById(Integer activityId,Integer enterpriseId,Integer source);

    String getActivityByPage(Integer enterpriseId, Page<TrainingActivityVo> page,String sortBy,Integer status,String startTime,String endTime);

   /**
    * activityId is a String here but an Integer in the other activity methods.
    */
   String deleteActivityById(String activityId, LogPojo logPojo);

    String recommendActivityById(Integer activityId);

    String getActivityBanner(Integer enterpriseId);

    String getActivityList(Integer enterpriseId);

    String applyActivity(Integer enterpriseId,Integer activityId);

    String getActivityUserListByPage(Page<TrainingActivityUserVo> page,Integer enterpriseId);

    String getMyActivityList(Integer enterpriseId,Integer userId,Integer userType);

    /**
     * Shares sortBy, status and filePath with getTrainingActivityUserVoList and downUserAnalysis,
     * so one set of filters can drive the paged view, the full list and the response output.
     */
    String getUserListByPage(Users user, Page<TrainingActivityUserVo> page,String sortBy,Integer status,Integer filePath);

    List<TrainingActivityUserVo> getTrainingActivityUserVoList(Users user,String sortBy,Integer status,Integer filePath);

    String deleteActivityUserById(Integer id);

    String addActivityUser(Integer activityId,String userIds);

    void downUserAnalysis(HttpServletResponse response,Users user,String sortBy,Integer status,Integer filePath);

    String manualSend(Integer activityId,String userIds);

    String getActivityRewards(Integer enterpriseId,Integer userId);

    String getAttachById(Integer id);

    String activityFinish();

    String activityApply();

    String activityApplyFinish();
}
