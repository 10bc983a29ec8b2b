package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialComment;
import com.teldatro.training.model.TrainingMaterialDownloads;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.param.material.MaterialBatchUpdateFinishRateParam;
import com.teldatro.training.param.material.MaterialBatchUpdatePermissionParam;
import com.teldatro.training.param.material.MaterialBatchUpdateShareableParam;
import com.teldatro.training.param.material.MaterialBatchUpdateTypeParam;
import com.teldatro.training.param.material.MaterialCopyUpdateParam;
import com.teldatro.training.param.material.MaterialQueryParam;
import com.teldatro.training.vo.MaterialStudyVo;
import com.teldatro.training.vo.TrainingMaterialCommentVo;
import com.teldatro.training.vo.TrainingMaterialDownloadsVo;
import com.teldatro.training.vo.TrainingMaterialPowerVo;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialVersionVo;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.TrainingsVo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Service for training materials, their types, permissions, versions, downloads and study records.
 */
public interface TrainingMaterialService {

	/**
	 * 分页获取资料信息
	 *
	 * @param page
	 * @param user
	 * @param typeIdList
	 * @param keyword
	 * @return
	 */
	Page<TrainingMaterialVo> getMaterialByPage(Page<TrainingMaterialVo> page, Users user, List<Integer> deptIds,Integer typeId,
											   String keyword, List<Integer> typeIdList,String createOrModify,String sortStatus, Integer collectShow,Integer downloadShow,Integer taskList,Integer isPhone,Integer isOverdue);


	/**
	 * 分页获取资料信息v2
	 *
	 * @param materialQueryParam
	 * @param user
	 * @return
	 */
	String getMaterialByPageV2(MaterialQueryParam materialQueryParam, Users user);

	/**
	 * 获取资料分类组
	 *
	 * @param deptId
	 * @return
	 */
	Map<Integer, String> selectMaterialTypeMap(Integer deptId,Users user);

	/**
	 * 添加资料
	 * @param trainingMaterialVos
	 * @return
	 */
	String insertMaterial(List<TrainingMaterialVo> trainingMaterialVos,Users user);

	/**
	 * 修改资料配置信息
	 * @param trainingMaterialVos
	 * @return
	 */
	String updateMaterialConfig(List<TrainingMaterialVo> trainingMaterialVos,Users user);

	/**
	 * 更新资料大小
	 * @param material
	 */
	void updateMaterialSize( TrainingMaterial material);

	/**
	 * 删除资料
	 * @param trainingMaterials
	 * @return
	 */
	String delMaterial(List<TrainingMaterial> trainingMaterials,Users user,HttpServletRequest request);

	/**
	 * 添加资料分类
	 * @param trainingMaterialType
	 * @return
	 */
	Map<String, Object> insertMaterialType(TrainingMaterialType trainingMaterialType);

	/**
	 * 修改资料分类
	 * @param trainingMaterialType
	 * @return
	 */
	String updateMaterialType(TrainingMaterialType trainingMaterialType);

	/**
	 * 删除资料分类
	 * @param trainingMaterialType
	 * @return
	 */
	String delMaterialType(TrainingMaterialType trainingMaterialType, LogPojo logPojo);

	/**
	 * 获取资料分类分页
	 * @param page
	 * @param trainingMaterialTypeVo
	 * @return
	 */
	Page<TrainingMaterialTypeVo> getMaterialTypeByPage(Page<TrainingMaterialTypeVo> page,TrainingMaterialTypeVo trainingMaterialTypeVo,Users user);

	/**
	 * 获取子分类分组
	 * @param typeId
	 * @param deptId
	 * @return
	 */
	Map<Integer, List<TrainingMaterialType>> getChildTypeList(Integer typeId, Integer deptId);

	/**
	 * 获取父分类分组
	 * @param typeId
	 * @param deptId
	 * @return
	 */
	Map<Integer, TrainingMaterialType> getParentTypeList(Integer typeId, Integer deptId);

	/**
	 * 分页获取资料分类父级信息
	 * @param trainingMaterialTypeVo
	 * @return
	 */
	List<TrainingMaterialTypeVo> getMaterialType(TrainingMaterialTypeVo trainingMaterialTypeVo,Users user);

	/**
	 * 分页获取资料分类父级信息
	 * @param trainingMaterialTypeVo
	 * @return
	 */
	List<TrainingMaterialTypeVo> getMaterialTypeNew(TrainingMaterialTypeVo trainingMaterialTypeVo,Users user);

	/**
	 * 修改资料分类兼部分顺序
	 *
	 * @param id
	 * @param parentId
	 * @param sort
	 * @param materialFinishRate
	 * @param isOncePublic
	 * @return
	 */
	void updateMaterialSort(Integer id, Integer parentId, Integer sort,Integer materialFinishRate,Integer isOncePublic,Users user);

	/**
	 * 获取资料管理权限接口
	 * @param materialId
	 * @return
	 */
	List<TrainingMaterialPowerVo> selectMaterialPower(Integer materialId,Users user);

	/**
	 * 获取资料管理权限资料列表
	 * @param deptId
	 * @return
	 */
	List<TrainingMaterialVo> selectMaterialByPower(Integer deptId,Users user);

	/**
	 * 获取资料管理权限资料列表分页
	 * @param page
	 * @param deptId
	 * @return
	 */
	Page<TrainingMaterialVo> selectMaterialByPowerByPage(Page<TrainingMaterialVo> page, Integer deptId,Users user);

	/**
	 * 获取培训资料外网评论
	 * @param materialId
	 * @return
	 */
	TrainingMaterialCommentVo selectMaterialComment(Integer materialId,Users user);

	/**
	 * 修改全网配置
	 * @param materialComment
	 */
	void updateMaterialComment(TrainingMaterialComment materialComment);

	/**
	 * 根据id查询资料信息
	 * @param id
	 * @return
	 */
	TrainingMaterial getMaterialById(Integer id);

	/**
	 * 获取使用中资料
	 * @param deptId
	 * @return
	 */
	List<TrainingMaterialVo> selectUsingMaterial(Integer deptId,Users user);

	/**
	 * 根据id获取使用中资料，前台app调用
	 * @param lang
	 * @return
	 */
	List<TrainingMaterialVo> selectUsingMaterialList(List<Integer> lang,Users user);

	/**
	 * 获取业务封装使用中资料
	 * @param materialVo
	 * @return
	 */
	List<TrainingMaterialVo> getUsingMaterialList(TrainingMaterialVo materialVo,Users user);

	/**
	 * tv端搜索，返回培训资料和培训记录
	 * @param deptId
	 * @param keyword
	 * @return
	 */
	Map selectAllSearch(Integer deptId, String keyword,Users user);

	/**
	 * 获取tv端搜索-学习记录
	 * @param page
	 * @param deptId
	 * @param keyword
	 * @return
	 */
	Page<TrainingsVo> selectAllSearchByTrainingByPage(Page<TrainingsVo> page, Integer deptId, String keyword,Users user);

	/**
	 * 获取tv端搜索-培训资料
	 * @param page
	 * @param deptId
	 * @param titleKeyword
	 * @return
	 */
	Page<TrainingMaterial> selectAllSearchByMaterialByPage(Page<TrainingMaterial> page, Integer deptId, String titleKeyword,Users users);

	/**
	 * 修改培训资料名称
	 * @param material
	 */
	void saveMaterialName(TrainingMaterial material,Users user);

	/**
	 * 设置压缩
	 * @param material
	 */
	void saveMaterialCompression(TrainingMaterial material,Users user);

	/**
	 * 根据拖拽修改顺序
	 * @param user
	 * @param materialType
	 * @return
	 */
	String updateMaterialSortByDrag(Users user, TrainingMaterialTypeVo materialType);


	/**
	 * 资料是否图片展示
	 * @param materialList
	 */
	void updateMaterialPictureShow(List<TrainingMaterial> materialList,Users user);

	/**
	 * 获取图片或推荐视频资料详情
	 *
	 * @param trainingMaterialVo
	 * @return
	 */
	TrainingMaterialVo selectMaterialDetail(TrainingMaterialVo trainingMaterialVo, Users user);

	/**
	 * 上传替换资料
	 *
	 * @param trainingMaterialVo
	 * @return
	 */
	String updateChangeMaterialVersion(TrainingMaterialVo trainingMaterialVo,Users user);

	/**
	 * 分页获取培训资料历史版本
	 * @param page
	 * @param materialId
	 * @return
	 */
	Page<TrainingMaterialVersionVo> selectMaterialVersionByPage(Page<TrainingMaterialVersionVo> page, Integer materialId,Users user);

	/**
	 * 移动资料分类
	 * @param dragId
	 * @param targetId
	 * @param deptId
	 * @return
	 */
	String moveMaterialType(Integer dragId, Integer targetId, Integer deptId, Users user);

	/**
	 * 是否拖拽为父分类
	 * @param parentId
	 * @return
	 */
	int getLastLevel(int parentId);

	/**
	 * 获取资料列表
	 * @param user
	 * @param userIds
	 * @param deptId
	 * @param keyword
	 * @param typeIdList
	 * @param createOrModify
	 * @param sortStatus
	 * @param collectShow
	 * @param taskList
	 * @return
	 */
	List<TrainingMaterialVo> getMaterialList(Users user, List<Integer> userIds, Integer deptId, String keyword, List<Integer> typeIdList, String createOrModify, String sortStatus, Integer collectShow, Integer taskList);

	/**
	 * 获取资料分类树形图
	 * @param paramsVo
	 * @param user
	 * @return
	 */
	List<TrainingMaterialTypeVo> selectAllLevelMaterialType(TrainingMaterialTypeVo paramsVo,Users user);

	/**
	 * 获取培训资料分类
	 * @param typeId
	 * @return
	 */
	TrainingMaterialType getMaterialTypeById(Integer typeId);

	/**
	 * 删掉零时表
	 * @param ids
	 */
	void handleOldQuestion(List<Integer> ids,Users user);

	/**
	 * 获取查看开放人id
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	String getOpenUserViewTimeList(Integer userId, Date startTime, Date endTime);

	/**
	 * 获取资料分类权限
	 * @param typeId
	 * @param user
	 * @return
	 */
	List<Integer> getMaterialTypePowerOwner(Integer typeId, Users user);

	/**
	 * Records one download of a material by the user.
	 */
	void saveMaterialDownloads(TrainingMaterialDownloads trainingMaterialDownloads,Users user);

	/**
	 * 分页展示培训资料分类下载次数
	 * @param page
	 * @param materialId
	 * @param user
	 * @return
	 */
	Page<TrainingMaterialDownloadsVo> getMaterialDownloadsByPage(Page<TrainingMaterialDownloadsVo> page, Integer materialId, Users user);

	/**
	 * 获取资料下载记录
	 * @param materialId
	 * @param user
	 * @return
	 */
	List<TrainingMaterialDownloadsVo> getMaterialDownloads(Integer materialId,Users user);

	/**
	 * 获取资料基础信息
	 * @param trainingMaterialVo
	 * @return
	 */
	TrainingMaterialVo getMaterialBasicInformation(TrainingMaterialVo trainingMaterialVo);

	/**
	 * 获取app端培训资料
	 *
	 * @param page
	 * @param user
	 * @param keyword
	 * @param typeId
	 * @param shareable
	 * @return
	 */
	Page<TrainingMaterialVo> getAppTrainingMaterialByPage(Page<TrainingMaterialVo> page, Users user, String keyword, Integer typeId,
														  Integer shareable);

	/**
	 * 获取图文资料详情
	 * @param trainingMaterialVo
	 * @return
	 */
	TrainingMaterialVo getMaterialText(TrainingMaterialVo trainingMaterialVo);

	/**
	 * 批量修改资料权限
	 * @param materialBatchUpdatePermissionParam
	 * @param user
	 * @return
	 */
	Result<Void> batchUpdatePermission(MaterialBatchUpdatePermissionParam materialBatchUpdatePermissionParam, Users user);
	/**
	 * 批量修改资料是否可分享
	 * @param materialBatchUpdateShareableParam
	 * @param user
	 * @return
	 */
	Result<Void> batchUpdateShareable(MaterialBatchUpdateShareableParam materialBatchUpdateShareableParam, Users user);

	/**
	 * 资料收藏
	 * @param trainingMaterialVo
	 * @param user
	 * @return
	 */
	TrainingMaterialVo getMaterialCollection(TrainingMaterialVo trainingMaterialVo, Users user);


	/**
	 * 批量修改完成率
	 * @param materialBatchUpdateFinishRateParam
	 * @param user
	 * @return
	 */
	Result<Void> batchUpdateFinishRate(MaterialBatchUpdateFinishRateParam materialBatchUpdateFinishRateParam, Users user);

	/**
	 * 批量修改所属分类
	 * @param materialBatchUpdateTypeParam
	 * @param user
	 * @return
	 */
	Result<Void> batchUpdateTypeId(MaterialBatchUpdateTypeParam materialBatchUpdateTypeParam, Users user);

	/**
	 * 全员资料分享授权 复制拷贝资料
	 * @param materialCopyUpdateParam
	 * @param user
	 * @return
	 */
	Result<Void> copyMaterial(MaterialCopyUpdateParam materialCopyUpdateParam, Users user);

	/**
	 * 获取课程培训信息分页
	 * @param page
	 * @param deptId
	 * @param userId
	 * @param materialId
	 * @param keyword
	 * @param isFinish
	 * @param startTime
	 * @param endTime
	 * @param isExport
	 * @return
	 */
	Result<Page<MaterialStudyVo>> getMaterialStudyByPage(Page<MaterialStudyVo> page, Integer deptId, Integer userId, Integer materialId, String keyword, Integer isFinish, String startTime, String endTime, boolean isExport, Integer type);
	/**
	 * Export form of the study query; isAsync chooses an export task over a direct export.
	 */
	Result <ExportTaskPojo> exportMaterialStudyByPage(Page<MaterialStudyVo> page, Integer deptId, Integer userId, Integer materialId, String key, Integer isFinish, String startTimeStr, String endTimeStr, boolean isExport, Integer type, boolean isAsync);

	/**
	 * 根据任务id模糊搜索课程名单
	 * @param key 模糊查询
	 * @param deptId
	 */
    Result<List<String>> getStringByMaterialId(Integer deptId,String key);
}
