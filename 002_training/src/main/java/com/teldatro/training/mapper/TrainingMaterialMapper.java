/*
 * Reads and bulk-updates TrainingMaterial records on top of the generic BaseMapper CRUD. The
 * declared statements fall into a few groups: filtered TrainingMaterialVo lists, type-and-material
 * listings, lookups keyed by a list of material ids, app listings limited by unit and permission
 * lists, and batch setters that write one value for a list of material ids. Each @Param value is
 * the key the bound MyBatis statement uses for that argument. Renaming a Java parameter is
 * harmless, but renaming a @Param value breaks every statement reference to it.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialMapper extends BaseMapper<TrainingMaterial> {

    /**
     * Bulk insert of the given records, bound under the key list. It returns the row count that
     * MyBatis reports for the statement.
     */
    int insertList(@Param("list") List<TrainingMaterial> list);

    /**
     * 根据类型批量更新
     */
    int updateByMaterialType(@Param("typeIds") List<Integer> typeIds, @Param("materialTypeId") Integer materialTypeId);

    /**
     * In this filter set, materialId, materialTypeIds and creaters are lists. Both time ranges
     * arrive as Strings, so no date parsing happens in Java before the query. isUsing, fileType
     * and isShow are boxed Integers, so each may be passed as null. The Page is bound under the
     * key page.
     */
    List<TrainingMaterialVo> selectMaterialByPage(@Param("page") Page<TrainingMaterialVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("materialId") List<Integer> materialId,
                                                  @Param("materialTypeIds") List<Integer> materialTypeIds, @Param("materialName") String materialName,
                                                  @Param("creaters") List<Integer> creaters, @Param("startTime") String startTime, @Param("endTime") String endTime,
                                                  @Param("startTimeUp") String startTimeUp, @Param("endTimeUp") String endTimeUp, @Param("isUsing") Integer isUsing,
                                                  @Param("fileType") Integer fileType, @Param("isShow") Integer isShow);

    /**
     * Takes the same filters as selectMaterialByPage plus orderByColumn and orderType. Those two
     * are primitive ints, so a caller holding null Integers gets a NullPointerException on
     * unboxing before the query runs.
     */
    List<TrainingMaterialVo> selectMaterialV2ByPage(@Param("page") Page<TrainingMaterialVo> page,
                                                    @Param("enterpriseId") Integer enterpriseId, @Param("materialId") List<Integer> materialId,
                                                    @Param("materialTypeIds") List<Integer> materialTypeIds, @Param("materialName") String materialName,
                                                    @Param("creaters") List<Integer> creaters, @Param("startTime") String startTime,
                                                    @Param("endTime") String endTime,
                                                    @Param("startTimeUp") String startTimeUp, @Param("endTimeUp") String endTimeUp,
                                                    @Param("isUsing") Integer isUsing,
                                                    @Param("fileType") Integer fileType, @Param("isShow") Integer isShow,
                                                    @Param("orderByColumn") int orderByColumn, @Param("orderType") int orderType);

    /**
     * Takes a single type id, enterprise and creater, with no Page. Compare selectOnlyTypeByPage,
     * which filters by a list of type ids and has no creater argument.
     */
    List<TrainingMaterialVo> selectOnlyType(@Param("materialTypeId") Integer materialTypeId, @Param("enterpriseId") Integer enterpriseId, @Param("creater") Integer creater);

    /**
     * Same keys as selectOnlyType plus isCommodity, which is a boxed Integer and may be null.
     */
    List<TrainingMaterialVo> selectTypeAndMaterial(@Param("materialTypeId") Integer materialTypeId, @Param("enterpriseId") Integer enterpriseId,
                                                   @Param("creater") Integer creater, @Param("isCommodity") Integer isCommodity);

    /**
     * Counterpart of selectOnlyType that takes a Page and a materialTypeIds list.
     */
    List<TrainingMaterialVo> selectOnlyTypeByPage(@Param("page") Page<TrainingMaterialVo> page, @Param("materialTypeIds") List<Integer> materialTypeIds, @Param("enterpriseId") Integer enterpriseId);

    /**
     * Takes both a single materialTypeId and a materialTypeIds list, each under its own key, so
     * the two can be set independently.
     */
    List<TrainingMaterialVo> selectTypeAndMaterialByPage(@Param("page") Page<TrainingMaterialVo> page, @Param("materialTypeId") Integer materialTypeId,
                                                         @Param("materialTypeIds") List<Integer> materialTypeIds, @Param("enterpriseId") Integer enterpriseId);

    /**
     * 根据试题类型批量更新
     */
    int updateByExamType(@Param("typeIds") List<Integer> typeIds, @Param("examTypeId") Integer examTypeId);

    /**
     * 根据试卷类型批量更新
     */
    int updateByPaperType(@Param("typeIds") List<Integer> typeIds, @Param("typeId") Integer typeId);

    /**
     * 根据项目类型批量更新
     */
    int updateByProjectType(@Param("typeIds") List<Integer> typeIds, @Param("projectType") Integer projectType);

    /**
     * 根据培训类型批量更新
     */
    int updateByTrainingType(@Param("typeIds") List<Integer> typeIds, @Param("trainingType") Integer trainingType);

    /**
     * 封面、扩展tab数量
     * @param enterpriseId 企业ID
     * @param isUsing 素材类型
     * @return
     */
    List<TrainingMaterialTypeVo> getMaterialNumber(@Param("enterpriseId") Integer enterpriseId, @Param("isUsing") Integer isUsing);

    /**
     * 获取关联素材数量
     * @param materialIdList
     * @param enterpriseId
     * @return
     */
    List<TrainingMaterialVo> selectUsingMaterialCount(@Param("materialIdList") List<Integer> materialIdList, @Param("enterpriseId") Integer enterpriseId);

    /**
     * 封面tab下的关联素材，对描述使用
     * @param materialIdList
     * @param enterpriseId
     * @return
     */
    List<TrainingMaterialVo> selectUsingMaterial(@Param("materialIdList") List<Integer> materialIdList, @Param("enterpriseId") Integer enterpriseId);

    /**
     * 关联培训
     */

    List<TrainingMaterialVo> selectUsingMaterialByTrain(@Param("materialIdList") List<Integer> materialIdList, @Param("enterpriseId") Integer enterpriseId);
    /**
     * 关联学习计划
     */

    List<TrainingMaterialVo> selectUsingMaterialByLearn(@Param("materialIdList") List<Integer> materialIdList, @Param("enterpriseId") Integer enterpriseId);

    /**
     * 关联岗位培训
     */

    List<TrainingMaterialVo> selectUsingMaterialByJob(@Param("materialIdList") List<Integer> materialIdList, @Param("enterpriseId") Integer enterpriseId);


    /**
     * 关联课程
     */

    List<TrainingMaterialVo> selectUsingMaterialByCourse(@Param("materialIdList") List<Integer> materialIdList, @Param("enterpriseId") Integer enterpriseId);
    /**
     * demo数据，异平台复制时使用
     * @param enterpriseId
     * @param materialId
     * @param materialTypeIds
     * @param materialName
     * @param creaters
     * @param startTime
     * @param endTime
     * @param isUsing
     * @return
     */
    List<TrainingMaterialVo> selectMaterial(@Param("enterpriseId") Integer enterpriseId, @Param("materialId") List<Integer> materialId,
                                            @Param("materialTypeIds") List<Integer> materialTypeIds, @Param("materialName") String materialName,
                                            @Param("creaters") List<Integer> creaters, @Param("startTime") String startTime, @Param("endTime") String endTime,
                                            @Param("isUsing") Integer isUsing,@Param("isCommodity") Integer isCommodity);

    /**
     * 素材列表
     * @param page
     * @param enterpriseId
     * @param materialTypeIds
     * @param materialName
     * @return
     */
    List<TrainingMaterial> selectMaterialsByPage(@Param("page") Page<TrainingMaterial> page, @Param("enterpriseId") Integer enterpriseId,
                                                 @Param("materialTypeIds") List<Integer> materialTypeIds, @Param("materialName") String materialName);

    /**
     * 采购素材中心，更新中的 更新素材
     * @param enterpriseId
     * @param startDate
     * @param endDate
     * @return
     */
    List<TrainingMaterial> getMeterialListByParam(@Param("enterpriseId") Integer enterpriseId, @Param("startDate") String startDate, @Param("endDate") String endDate);

    /**
     * unitIdList holds Long ids, while trainingTypes and permissionList hold Integer ids. orderBy
     * is a boxed Integer and may be null, unlike the int order arguments of
     * selectMaterialV2ByPage.
     */
    List<TrainingMaterialVo> selectAppTrainingMaterialByPage(@Param("page")Page<TrainingMaterialVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                             @Param("title") String title, @Param("trainingTypes") List<Integer> trainingTypes,
                                                             @Param("unitIdList") List<Long> unitIdList,
                                                             @Param("permissionList") List<Integer> permissionList, @Param("orderBy") Integer orderBy);

    /**
     * Uses exactly the same arguments and keys as selectAppTrainingMaterialByPage, so a caller can
     * switch between the two without reshaping its inputs.
     */
    List<TrainingMaterialVo> selectAppTrainingMaterialReadByPage(@Param("page")Page<TrainingMaterialVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("title") String title, @Param("trainingTypes") List<Integer> trainingTypes, @Param("unitIdList") List<Long> unitIdList, @Param("permissionList") List<Integer> permissionList, @Param("orderBy") Integer orderBy);

    /**
     * 批量设置阅读方式
     * @param materialIdList
     * @param readType
     * @return
     */
    int batchUpdateReadType(@Param("materialIdList") List<Integer> materialIdList, @Param("readType") Integer readType, @Param("userId") Integer userId);

    /**
     * 批量设置下载方式
     * @param materialIdList
     * @param isDownload
     * @return
     */
    int batchUpdateDownloadType(@Param("materialIdList") List<Integer> materialIdList, @Param("isDownload") Integer isDownload, @Param("downloadType") Integer downloadType, @Param("userId") Integer userId);

    /**
     * shareable is a primitive int and cannot be null. The returned int is the affected-row count.
     */
    int batchUpdateShareable(@Param("materialIdList") List<Integer> materialIdList, @Param("shareable") int shareable, @Param("userId") Integer userId);

    int updateTypeByIdList(@Param("materialIdList") List<Integer> materialIdList, @Param("targetTypeId") int targetTypeId,Integer userId);

    /**
     * 批量设置进度上限
     * @param materialIdList
     * @param finishRate
     * @return
     */
    int batchUpdateFinishRate(@Param("materialIdList") List<Integer> materialIdList, @Param("finishRate") int finishRate, Integer userId);

}
