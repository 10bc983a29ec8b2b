package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.vo.TrainingResourceVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 资源Mapper接口
 */
@Repository
public interface TrainingResourceMapper extends BaseMapper<TrainingResource> {

    /**
     * 获取资源列表
     * @param page 分页对象
     * @param enterpriseId 企业ID
     * @param title 标题
     * @param materialTypeIds 材料类型ID列表
     * @param unitIdList 单位列表
     * @param permissionList 权限列表
     * @param fileTypeList 文件类型列表
     * @param isShow 是否需要展示，0为显示全部；1为过滤隐藏
     * @param idList 课程ID列表
     * @param orderByColumn 根据什么类型排序，0为openCount，1为版本，2为创建时间
     * @param orderType 按升序或降序， 0为降序；1为升序
     * @return
     */
    List<TrainingResourceVo> getListByPage(@Param("page") Page<TrainingResourceVo> page, @Param("enterpriseId") Integer enterpriseId,
                                           @Param("title") String title, @Param("materialTypeIds") List<Integer> materialTypeIds,
                                           @Param("unitIdList") List<Long> unitIdList, @Param("permissionList") List<Integer> permissionList,
                                           @Param("fileTypeList") List<Integer> fileTypeList, @Param("isShow") Integer isShow,
                                           @Param("idList") List<Integer> idList, @Param("orderByColumn") Integer orderByColumn,
                                           @Param("orderType") Integer orderType);

    /**
     * 资源列表管理
     * @param page 分页对象
     * @param enterpriseId 企业id
     * @param title 标题
     * @param materialTypeIds 类型id
     * @param fileTypeList 文件类型
     * @param isShow 是否需要展示，0为显示全部；1为过滤隐藏
     * @param orderByColumn 排序字段
     * @param orderType 排序类型
     * @return 资源列表
     */
    List<TrainingResourceVo> getListAdminByPage(@Param("page") Page<TrainingResourceVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                @Param("title") String title, @Param("materialTypeIds") List<Integer> materialTypeIds,
                                                @Param("fileTypeList") List<Integer> fileTypeList, @Param("isShow") Integer isShow,
                                                @Param("orderByColumn") Integer orderByColumn, @Param("orderType") Integer orderType);

    /**
     * 根据资源id列表 批量更新状态
     * @param resourceIdList
     * @param shareable
     * @param userId
     * @return
     */
    int batchUpdateShareable(@Param("resourceIdList") List<Integer> resourceIdList,
                             @Param("shareable") int shareable, @Param("userId") Integer userId);

    /**
     * 根据资源idList 更新资料类型
     * @param idList
     * @param targetTypeId
     * @param userId
     * @return
     */
    int updateTypeByIdList(@Param("idList") List<Integer> idList,
                           @Param("targetTypeId") int targetTypeId,
                           @Param("userId") Integer userId);

    /**
     * 根据类型统计资源数量
     * @return
     */
    int countByType(@Param("materialTypeId")Integer materialTypeId,
                    @Param("fileTypeList")List<Integer> fileTypeList);

    /**
     * 获取推荐资源列表
     * @param enterpriseId
     * @return
     */
    List<TrainingResource> selectListByRecommend(@Param("enterpriseId") Integer enterpriseId);

    /**
     * 获取我的资料
     * @param page 分页列表
     * @param userId 用户ID
     * @return 资料列表
     */
    List<TrainingResourceVo> getMyResourceByPage(@Param("page")Page<TrainingResourceVo> page, @Param("userId") Integer userId);

    /**
     * 获取我的收藏资料列表
     * @param page 分页列表
     * @param userId 用户ID
     * @return 资料列表
     */
    List<TrainingResourceVo> getMyCollectResourceByPage(@Param("page")Page<TrainingResourceVo> page, @Param("userId") Integer userId);

    /**
     * 从资料柜 查询历史记录
     * @param page 分页列表
     * @param userId 用户ID
     * @return 资料列表
     */
    List<TrainingResourceVo> getMyHistoryResourceByPage(@Param("page")Page<TrainingResourceVo> page, @Param("userId") Integer userId);

    /**
     * 获取最新文档
     * @param enterpriseId 企业ID
     * @param userIds
     * @param startTime
     * @param endTime
     * @return 文档列表
     */
    List<TrainingResource> selectNewResourceList(@Param("enterpriseId") Integer enterpriseId, @Param("userIds") List<Integer> userIds,
                                                 @Param("startTime") String startTime, @Param("endTime") String endTime);

    /**
     * 获取资源列表 - 首页
     * @param page 分页对象
     * @param enterpriseId 企业ID
     * @param title 标题
     * @param materialTypeIds 材料类型ID列表
     * @param unitIdList 单位列表
     * @param permissionList 权限列表
     * @param fileTypeList 文件类型列表
     * @param idList 课程ID列表 -- 第一个页面为空
     * @param orderByColumn 根据什么类型排序，0为openCount，1为版本，2为创建时间
     * @return
     */
    List<TrainingResourceVo> getFirstPageListByPage(@Param("page") Page<TrainingResourceVo> page, @Param("enterpriseId") Integer enterpriseId,
                                           @Param("title") String title, @Param("materialTypeIds") List<Integer> materialTypeIds,
                                           @Param("unitIdList") List<Long> unitIdList, @Param("permissionList") List<Integer> permissionList,
                                           @Param("fileTypeList") List<Integer> fileTypeList, @Param("idList") List<Integer> idList,
                                           @Param("orderByColumn") Integer orderByColumn);
}
