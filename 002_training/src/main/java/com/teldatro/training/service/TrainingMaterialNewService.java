package com.teldatro.training.service;

import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.DeptStudyMaterialOverviewReq;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.Date;
import java.util.List;

/**
 * Newer material service; most methods return their result as a string.
 */
public interface TrainingMaterialNewService {

	/**
	 * 添加培训资料
	 * @param materialList
	 * @param user
	 * @return
	 */
	String insertMaterial(List<TrainingMaterialVo> materialList, Users user);

	/**
	 * lang holds the language codes used when updating covers.
	 */
	String updateCover(List<TrainingMaterial> materialList, Integer lang);

	String updateMaterial(List<TrainingMaterialVo> materialVoList, Users user);

	/**
	 * Replaces the material file with a new version.
	 */
	String updateChangeMaterialVersionV2(TrainingMaterialVo trainingMaterialVo, Users user);

	/**
	 * Returns ids of users linked to the material through userId.
	 */
	List<Integer> getUserIdListByMaterial(Integer userId,Users user);

	/**
	 * 查询培训资料对应的讲师列表
	 * @param id
	 * @return
	 */
	String getLecturerNames(Integer id);

	/**
	 * 获取授课详情
	 * @param materialId
	 * @param userId
	 * @param deptId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	String getStudyInfo(Integer materialId, Integer userId, Integer deptId, Date startTime, Date endTime);

	/**
	 * 获取用户完成不同课程的用时
	 * @param materialId
	 * @param userId
	 * @param deptId
	 * @return
	 */
	String getCompleteStudyUseTimeOverview(Integer materialId, Integer userId, Integer deptId);

	/**
	 *
	 * @param deptStudyMaterialOverviewReq
	 * @param user
	 * @return
	 */
	String getDeptStudyOverview(DeptStudyMaterialOverviewReq deptStudyMaterialOverviewReq, Users user);

}
