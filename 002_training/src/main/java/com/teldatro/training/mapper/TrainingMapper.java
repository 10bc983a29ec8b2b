package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingLabelTraining;
import com.teldatro.training.model.TrainingNav;
import com.teldatro.training.vo.SelectTrainingAttachVo;
import com.teldatro.training.vo.TrainingVo;
import com.teldatro.training.vo.TrainingsVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Mapper for trainings. It declares its own selectByPrimaryKey, updateByPrimaryKey and
 * insertSelective beside the inherited selectById, updateById and insert, so both styles exist
 * side by side.
 */
@Repository
public interface TrainingMapper extends BaseMapper<Training> {


    int insertSelective(Training record);

    /**
     * The page is typed as TrainingVo, but the rows come back as TrainingsVo, so the two types
     * must stay compatible with whatever uses the page.
     */
    List<TrainingsVo> selectByNavIdUserIdByPage(@Param("page") Page<TrainingVo> page, @Param("navId") Integer navId, @Param("enterpriseId") Integer enterpriseId, @Param("userId") Integer userId);

    List<Training> selectByUserIdByPage(@Param("page") Page<TrainingVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("userId") Integer userId);

    List<Training> selectByUserId(@Param("enterpriseId") Integer enterpriseId, @Param("userId") Integer userId);

    List<Training> selectByEnterpriseIdPublic(@Param("enterpriseId") Integer enterpriseId);

    List<Integer> selectUserIdsByEnterpriseIdPrivate(@Param("enterpriseId") Integer enterpriseId);

    Training selectByPrimaryKey(Integer id);

    /**
     * Selective update; the fields that are null presumably are skipped by the SQL. This differs
     * from updateByPrimaryKey below, which takes the whole record.
     */
    int updateByPrimaryKeySelective(Training training);

    int updateByPrimaryKey(Training training);

    /**
     * The navIds parameter is a list of TrainingNav objects rather than ids, so the SQL must read
     * the id property from each element.
     */
    List<TrainingsVo> selectLiveByPage(@Param("page") Page<TrainingVo> page, @Param("groupId") Integer groupId, @Param("navId") Integer navId, @Param("keyword") String keyword, @Param("navIds") List<TrainingNav> navIds, @Param("userId") Integer userId);

    /**
     * This is the same filter set as the list above, plus labelId.
     */
    List<TrainingsVo> selectNewByPage(@Param("page") Page<TrainingVo> page, @Param("groupId") Integer groupId, @Param("navId") Integer navId, @Param("keyword") String keyword, @Param("navIds") List<TrainingNav> navIds, @Param("userId") Integer userId
            , @Param("labelId") Integer labelId);

    List<TrainingsVo> selectRecommendByPage(@Param("page") Page<TrainingVo> page, @Param("groupId") Integer groupId, @Param("navId") Integer navId, @Param("keyword") String keyword, @Param("navIds") List<TrainingNav> navIds, @Param("userId") Integer userId);

    List<TrainingsVo> selectAppointmentByPage(@Param("page") Page<TrainingVo> page, @Param("userId") Integer userId, @Param("groupId") Integer groupId, @Param("navId") Integer navId, @Param("keyword") String keyword, @Param("navIds") List<TrainingNav> navIds);

    /**
     * This returns time values as strings. selectTimeByPage then receives one of them back as its
     * time parameter.
     */
    List<String> selectTimeList(@Param("navId") Integer navId);

    List<TrainingsVo> selectTimeByPage(@Param("page") Page<TrainingVo> page, @Param("groupId") Integer groupId, @Param("time") String time, @Param("navId") Integer navId, @Param("keyword") String keyword, @Param("navIds") List<TrainingNav> navIds, @Param("userId") Integer userId);

    /**
     * isRoom is an Integer filter, and null is passed straight through to the SQL.
     */
    List<TrainingVo> selectVoByPage(@Param("page") Page<TrainingVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("trainingName") String trainingName, @Param("navId") Integer navId, @Param("isRoom") Integer isRoom);

    /**
     * 培训-全部-搜索培训
     *
     * @param page 分页对象
     * @param enterpriseId 集团ID
     * @param trainingName 名称
     * @param trainingLabelId 标签ID
     * @return
     */
    List<TrainingsVo> selectWebTrainingByPage(@Param("page") Page<TrainingsVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("trainingName") String trainingName, @Param("trainingLabelId") Integer trainingLabelId, @Param("projectShow") Integer projectShow);

    List<TrainingsVo> selectByCollectByPage(@Param("page") Page<TrainingsVo> page, @Param("userId") Integer userId);

    List<TrainingsVo> selectByHistoryByPage(@Param("page") Page<TrainingVo> page, @Param("userId") Integer userId);

    /**
     * tltList carries TrainingLabelTraining objects, and the SQL reads their properties.
     */
    List<TrainingsVo> selectByTltListByPage(@Param("page") Page<TrainingsVo> page, @Param("tltList") List<TrainingLabelTraining> tltList, @Param("userId") Integer userId);

    /**
     * 统计用户查看培训次数
     * @param userId 用户ID
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @return
     */
    Integer selectUserTrainingCount(@Param("userId") Integer userId, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * 统计用户考试次数
     * @param userId 用户ID
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @return
     */
    Integer selectUserPaperCount(@Param("userId") Integer userId, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * 根据试卷ID列表查询培训
     *
     * @param groupId 集团ID
     * @param trainingIdList 试卷ID列表
     * @return
     */
    List<Integer> selectTrainByPaper(@Param("groupId") Integer groupId, @Param("trainingIdList") List<Integer> trainingIdList);

    /**
     * APP-计分卡培训列表
     *
     * @param page
     * @param enterpriseId
     * @param title
     * @param sourceType
     * @param trainingTypes
     * @param status
     * @param userId
     * @param roleIds
     * @param tagIds
     * @param orgIds
     * @param isRecommend
     * @param trainIdList
     * @param orderBy
     * @param projectShow
     * @return
     */
    List<TrainingsVo> selectAppNewTrainingForScoreByPage(@Param("page") Page<TrainingsVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("title") String title, @Param("sourceType") Integer sourceType, @Param("trainingTypes") List<Integer> trainingTypes, @Param("status") Integer status, @Param("userId") Integer userId, @Param("roleIds") List<Integer> roleIds, @Param("tagIds") List<Integer> tagIds,
                                                         @Param("orgIds") List<String> orgIds, @Param("isRecommend") Integer isRecommend, @Param("trainIdList") List<Integer> trainIdList, @Param("orderBy") Integer orderBy, @Param("projectShow") Integer projectShow);

    /**
     * 培训-全部-搜索培训(BS)
     *
     * @param page 分页对象
     * @param enterpriseId 集团ID
     * @param title 名称
     * @param sourceType 来源类型
     * @param trainingTypes 课程类型（1-考试 2-课程 3-资讯）
     * @param status 状态（0-删除 1-默认 2-无权限）
     * @param userIdList 用户ID列表
     * @param startTime 开始时间
     * @param endTime 截止时间
     * @param startUpdate 开始更新时间
     * @param endUpdate 结束更新时间
     * @param isRecommend 是否精选
     * @param trainIdList 我收藏的培训ID列表
     * @param projectShow 是否参训项目(本企业） 0 无  1 有
     * @return
     */
    List<TrainingsVo> selectNewTrainingByPage(@Param("page") Page<TrainingsVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("title") String title, @Param("titleUserList") List<Integer> titleUserList, @Param("sourceType") Integer sourceType, @Param("trainingTypes") List<Integer> trainingTypes, @Param("status") Integer status, @Param("userIdList") List<Integer> userIdList, @Param("startTime") String startTime,
                                              @Param("endTime") String endTime, @Param("startUpdate") String startUpdate, @Param("endUpdate") String endUpdate, @Param("isRecommend") Integer isRecommend, @Param("trainIdList") List<Integer> trainIdList, @Param("projectShow") Integer projectShow, @Param("isUsing") Integer isUsing, @Param("isShow") Integer isShow, @Param("orderByColumn") Integer orderByColumn, @Param("orderType") Integer orderType);

    /**
     * APP-计分卡新建课程页面列表
     *
     * @param page
     * @param enterpriseId
     * @param title
     * @param sourceType
     * @param trainingTypes
     * @param status
     * @param isRecommend
     * @param trainIdList
     * @param orderBy
     * @return
     */
    List<TrainingsVo> selectAppNewTrainingByPage(@Param("page") Page<TrainingsVo> page, @Param("enterpriseId") Integer enterpriseId, @Param("title") String title, @Param("sourceType") Integer sourceType, @Param("trainingTypes") List<Integer> trainingTypes, @Param("status") Integer status, @Param("isRecommend") Integer isRecommend, @Param("trainIdList") List<Integer> trainIdList, @Param("orderBy") Integer orderBy, @Param("projectShow") Integer projectShow, @Param("unitIdList") List<Long> unitIdList, @Param("permissionList") List<Integer> permissionList);



    /**
     * 培训管理-按引入前计分卡应用次数排序
     *
     * @param page
     * @param enterpriseId
     * @param title
     * @param sourceType
     * @param trainingTypes
     * @param status
     * @param isRecommend
     * @param trainIdList
     * @param orderBy
     * @return
     */
    List<TrainingsVo> selectAppNewTrainingOrderNumByPage(@Param("page") Page<TrainingsVo> page,@Param("enterpriseId") Integer enterpriseId,@Param("title") String title,@Param("sourceType") Integer sourceType,@Param("trainingTypes") List<Integer> trainingTypes,@Param("status") Integer status,@Param("isRecommend") Integer isRecommend,@Param("trainIdList") List<Integer> trainIdList,@Param("orderBy") Integer orderBy,@Param("projectShow") Integer projectShow,@Param("unitIdList") List<Long> unitIdList,@Param("permissionList") List<Integer> permissionList);


    /**
     * 查询正在使用中的培训（展示用）
     *
     * @param trainIdList 培训ID
     * @param enterpriseId 集团ID
     * @return
     */
    List<TrainingsVo> selectUsingTraining(@Param("trainIdList") List<Integer> trainIdList, @Param("enterpriseId") Integer enterpriseId);

    /**
     * This lists trainings for one user page by page.
     */
    List<TrainingsVo> getTrainingByPage(@Param("page") Page<TrainingsVo> page, @Param("userId") Integer userId);

    /**
     * This takes only the id. Whatever recommend value gets written is fixed in the SQL, not
     * passed in.
     */
    int updateIsRecommend(@Param("id") Integer id);

    /**
     * The dates here are Strings rather than Date, so their format must match what the SQL
     * compares against.
     */
    List<Training> getTrainingListByParam(@Param("trainIdList") List<Integer> trainIdList, @Param("enterpriseId") Integer enterpriseId, @Param("startDate") String startDate, @Param("endDate") String endDate);

    List<SelectTrainingAttachVo> selectTrainingAttach(@Param("title") String title);

    /**
     * This uses the same filters as selectAppNewTrainingForScoreByPage without paging, and returns
     * Integer values.
     */
    List<Integer> selectAppNewTrainingType(@Param("enterpriseId") Integer enterpriseId, @Param("status") Integer status, @Param("userId") Integer userId, @Param("roleIds") List<Integer> roleIds, @Param("tagIds") List<Integer> tagIds, @Param("orgIds") List<String> orgIds, @Param("projectShow") Integer projectShow);

    /**
     * Unlike getTrainingListByParam, the dates here are Date objects.
     */
    List<Training> getTrainingListByParamByTitle(@Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId, @Param("title") String title, @Param("startDate") Date startDate, @Param("endDate") Date endDate);


    /**
     * 查找我的培训和我创建的培训状态为2的培训id
     *
     * @param groupId
     * @param startTime
     * @param endTime
     * @return
     */
    List<Integer> getTrainingIdList(@Param("groupId") Integer groupId, @Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 使用资源的集团数量
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<Integer> getUseEnterpriseNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 新增资源的集团数量
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<Integer> getNewEnterpriseNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 使用资源的用户数量
     *
     * @param startTime
     * @param endTime
     * @return
     */
    Integer getUseUserNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 新增资源的用户数量
     *
     * @param startTime
     * @param endTime
     * @return
     */
    Integer getNewUserNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 使用资源的集团数量-试卷
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<Integer> getPaperUseEnterpriseNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 新增资源的集团数量-试卷
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<Integer> getPaperNewEnterpriseNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 使用资源的用户数量-试卷
     *
     * @param startTime
     * @param endTime
     * @return
     */
    Integer getPaperUseUserNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 新增资源的用户数量-试卷
     *
     * @param startTime
     * @param endTime
     * @return
     */
    Integer getPaperNewUserNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 使用资源的集团数量-课程
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<Integer> getTrainingUseEnterpriseNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 新增资源的集团数量-课程
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<Integer> getTrainingNewEnterpriseNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 使用资源的用户数量-课程
     *
     * @param startTime
     * @param endTime
     * @return
     */
    Integer getTrainingUseUserNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 新增资源的用户数量-课程
     *
     * @param startTime
     * @param endTime
     * @return
     */
    Integer getTrainingNewUserNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 使用资源的集团数量-职位
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<Integer> getJobUseEnterpriseNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 新增资源的集团数量-职位
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<Integer> getJobNewEnterpriseNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 使用资源的用户数量-职位
     *
     * @param startTime
     * @param endTime
     * @return
     */
    Integer getJobUseUserNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 新增资源的用户数量-职位
     *
     * @param startTime
     * @param endTime
     * @return
     */
    Integer getJobNewUserNum(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * This sets one readType on every id in idList. userId is passed to the SQL along with them.
     * An empty idList reaches the SQL unchanged.
     */
    int batchUpdateReadType(@Param("idList") List<Integer> idList, @Param("readType") Integer readType, @Param("userId") Integer userId);

    /**
     * targetTypeId is a primitive int, so it can never be null. The training ids are bound under
     * the name trainIdList.
     */
    int updateTypeByIdList(@Param("trainIdList") List<Integer> trainIdList, @Param("targetTypeId") int targetTypeId, @Param("userId") Integer userId);

    /**
     * shareable is a primitive int. The Java parameter ids is bound under the name idList.
     */
    int batchUpdateShareable(@Param("idList") List<Integer> ids, @Param("shareable") int shareable, @Param("userId") Integer userId);
}
