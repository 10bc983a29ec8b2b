/*
 * Declares certificate definitions and per-user certificate details: create, update, delete, paged
 * and listed queries, return and reissue updates, and app-side views. Detail queries come in a
 * paged and an unpaged form that take the same filter parameters, so one filter can serve both.
 * Some results are loosely typed: selectDetailNum returns a raw Map and both getOpen methods
 * return a String.
 */
package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingCertificate;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingCertificateDetailVo;
import com.teldatro.training.vo.TrainingCertificateVo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TrainingCertificateService {

    void insertCertificate(TrainingCertificateVo trainingCertificateVo);

    void updateCertificate(TrainingCertificateVo trainingCertificateVo);

    String deleteCertificate(Integer id, LogPojo logPojo);

    Page<TrainingCertificateVo> selectCertificateByPage(Page<TrainingCertificateVo> page, TrainingCertificate trainingCertificate);

    Page<TrainingCertificateDetailVo> getCertificateDetailByPage(Page<TrainingCertificateDetailVo> page,Integer certificateId,List<Integer> organizes,String userName,Integer userType,Integer userId);

    List<TrainingCertificateDetailVo> getCertificateDetailList(Integer certificateId,List<Integer> organizes,String userName,Integer userType,Integer userId);

    Map selectDetailNum(Integer certificateId);

    /**
     * Returns a list of the same view type it receives, and also takes the acting user.
     */
    List<TrainingCertificateDetailVo> insertCertificateDetail(List<TrainingCertificateDetailVo> detailVoList,Users user);

    void updateCertificateDetail(List<TrainingCertificateDetailVo> certificateDetailVoList);

    void updateDetailBack(TrainingCertificateDetailVo certificateDetailVo);

    void updateDetailReissue(TrainingCertificateDetailVo certificateDetailVo);

    Page<TrainingCertificateDetailVo> selectMyAppCertificateByPage(Page<TrainingCertificateDetailVo> page, Users user);

    void updateAppDetailShow(TrainingCertificateDetail certificateDetail);

    /**
     * Takes a user id plus a start and end Date as the query window.
     */
    String getOpenCertificateList(Integer userId, Date startTime, Date endTime);

    String getOpenUserCourseList(Integer userId, Date startTime, Date endTime);
}
