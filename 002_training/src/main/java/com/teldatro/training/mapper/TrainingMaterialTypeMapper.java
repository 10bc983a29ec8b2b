/*
 * Reads and updates TrainingMaterialType records, which carry a level, a sort order, an origin,
 * cover and extend flags, an idPath and per-type counters. Lookups come paged, filtered by an
 * example object, by source ids or by level and sort position. Updates each write one or a few
 * columns for one id or a list of ids. Counters are written two ways: updateStatCount takes
 * absolute values for one type, while the ByDiff methods take int differences, which may be
 * negative, for a list of ids.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.vo.TrainingMaterialTypeVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialTypeMapper extends BaseMapper<TrainingMaterialType> {


    int deleteByOrigin(Integer origin);

    /**
     * The Java argument origin is bound under the key originId, not origin, while every other key
     * matches its parameter name. All filters are boxed, so each may be null.
     */
    List<TrainingMaterialTypeVo> getMaterialTypeByPage(@Param("page") Page<TrainingMaterialTypeVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("id") Integer id,
                                                       @Param("materialTypeLevel") Integer materialTypeLevel, @Param("materialTypeName") String materialTypeName,
                                                       @Param("sourceId") Integer sourceId, @Param("originId") Integer origin, @Param("moduleType") Integer moduleType,
                                                       @Param("showOrder") Integer showOrder);

    /**
     * Same signature and keys as getMaterialTypeByPage, including the originId key for origin.
     */
    List<TrainingMaterialTypeVo> getMaterialTrainingTypeByPage(@Param("page") Page<TrainingMaterialTypeVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("id") Integer id,
                                                       @Param("materialTypeLevel") Integer materialTypeLevel, @Param("materialTypeName") String materialTypeName,
                                                       @Param("sourceId") Integer sourceId, @Param("originId") Integer origin, @Param("moduleType") Integer moduleType,
                                                       @Param("showOrder") Integer showOrder);

    List<TrainingMaterialTypeVo> getMaterialType(TrainingMaterialTypeVo trainingMaterialTypeVo);

    /**
     * Uses the same argument style as getMaterialType.
     */
    List<TrainingMaterialTypeVo> getMaterialTypeByMaterial(TrainingMaterialTypeVo trainingMaterialTypeVo);

    List<TrainingMaterialType> getMaterialTypeBySources(List<Integer> ids);

    /**
     * Takes a TrainingMaterialType whose properties serve as the filter, as
     * selectMaterialTypeByLevel does.
     */
    List<TrainingMaterialType> getMaterialTypeBySameName(TrainingMaterialType trainingMaterialType);

    List<TrainingMaterialType> selectMaterialTypeByLevel(TrainingMaterialType trainingMaterialType);

    /**
     * Returns a single TrainingMaterialType, so the statement must yield at most one row. MyBatis
     * throws TooManyResultsException for more than one row and returns null for none.
     */
    TrainingMaterialType selectMaterialTypeBySort(@Param("enterpriseId") Integer enterpriseId, @Param("materialTypeLevel") Integer materialTypeLevel,
                                                                @Param("moduleType") Integer moduleType, @Param("sort") Integer sort, @Param("move") Integer move, @Param("originId") Integer originId);

    /**
     * The Java name materialTypes differs from its key, list, which is the name the statement
     * uses.
     */
    int insertList(@Param("list") List<TrainingMaterialType> materialTypes);

    /**
     * 查询素材各分类下的素材数量,包含子类总数量
     *
     * @return
     */
    List<TrainingMaterialTypeVo> selectMaterialCountByType(@Param("enterpriseId") Integer enterpriseId, @Param("isUsing") Integer isUsing);

    /**
     * 更新封面分类和扩展tab分类
     *
     * @param id
     * @param cover
     * @param extend
     * @return
     */
    int updateCoverAndExtend(@Param("id") Integer id, @Param("cover") int cover, @Param("extend") int extend);

    /**
     * 初始化表idPath，一次调用使用
     *
     * @param id
     * @param idPath
     */
    int updateIdPathById(@Param("id") Integer id, @Param("idPath") String idPath);

    /**
     * 初始化表extendPass为是否
     *
     * @param idList 指定ID列表
     * @param target 状态
     * @return
     */
    int updateExtendAndExtendPassByIdList(@Param("idList") List<Integer> idList, @Param("target") int target);

    /**
     * 更新单独的扩展tab标识
     *
     * @param id
     * @param extend
     * @return
     */
    int updateOptionExtend(@Param("id") Integer id, @Param("extend") Integer extend);

    /**
     * 更新单独的封面标识
     *
     * @param id
     * @param cover
     * @return
     */
    int updateOptionCover(@Param("id") Integer id, @Param("cover") Integer cover);

    /**
     * 更新指定分类的extend和extendPass值
     *
     * @param id         分类ID
     * @param extend     扩展
     * @param extendPass 是否通过
     * @return
     */
    int updateExtendAndExtendPassById(@Param("id") Integer id, @Param("extend") int extend, @Param("extendPass") Integer extendPass);

    /**
     * 更新指定分类集合的optionExtend和optionCover, optionExtend将完全覆盖extend
     *
     * @param idList
     * @param target
     * @return
     */
    int updateOptionExtendAndOptionCoverByIdList(@Param("idList") List<Integer> idList, @Param("target") int target);

    /**
     * 更新指定分类的extend和extendPass值
     *
     * @param id          分类ID
     * @param optionCover 单独封面标识
     * @param optionExtend 单独扩展标识
     * @param extend      扩展标识
     * @param extendPass  是否通过
     * @return
     */
    int updateExtendAndCoverAll(@Param("id") Integer id, @Param("optionCover") Integer optionCover, @Param("optionExtend") Integer optionExtend, @Param("extend") Integer extend, @Param("extendPass") Integer extendPass);

    /**
     * 更新元素材统计个数
     *
     * @param materialTypeId
     * @param materialCount
     * @param materialCountCoverChild
     * @param trainCount
     * @param trainCountCoverChild
     * @return
     */
    int updateStatCount(@Param("materialTypeId") Integer materialTypeId, @Param("materialCount") int materialCount, @Param("materialCountCoverChild") int materialCountCoverChild, @Param("trainCount") int trainCount, @Param("trainCountCoverChild") int trainCountCoverChild);

    /**
     * 更新素材分类的更新个数,通过差量，其他单独修改会直接覆盖
     *
     * @param idList
     * @param materialDiff
     * @param trainDiff
     * @return
     */
    int updateStatCountByDiff(@Param("idList") List<Integer> idList, @Param("materialDiff") int materialDiff, @Param("trainDiff") int trainDiff);

    /**
     * 更新素材分类的统计个数,统计包含自身和子类，通过差量，其他单独修改会直接覆盖
     *
     * @param idList
     * @param materialDiff
     * @param trainDiff
     * @return
     */
    int updateCoverStatCountByDiff(@Param("idList") List<Integer> idList, @Param("materialDiff") int materialDiff, @Param("trainDiff") int trainDiff);
}
