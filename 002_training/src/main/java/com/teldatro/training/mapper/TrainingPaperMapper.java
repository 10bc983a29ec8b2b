package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingNav;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.request.TrainingPapersListRequest;
import com.teldatro.training.vo.PaperVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingsVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 考卷Mapper接口
 */
@Repository
public interface TrainingPaperMapper extends BaseMapper<TrainingPaper> {

    /**
     * 根据主键获取考卷对象
     *
     * @param id 考卷ID
     * @return 考卷
     */
    TrainingPaperVo selectVoByPrimaryKey(Integer id);

    /**
     * 根据节点ID获取考卷列表
     *
     * @param navList 节点类型ID列表
     * @param paperName 考卷名称模糊查询字符串
     * @param userId 用户ID
     * @param enterpriseId 企业ID
     * @param paperUserList 试卷信息
     * @param isAll 是否获取全部数据
     * @param isTraining 是否为培训，否则为考试
     * @param isExam 是否获取线下考试相关数据
     * @return 考卷列表
     */
    List<TrainingPaperVo> selectVoByNavIdsByPage(@Param("page") Page<TrainingPaperVo> page, @Param("navList") List<TrainingNav> navList,
                                                 @Param("paperName") String paperName, @Param("userId") Integer userId,
                                                 @Param("enterpriseId") Integer enterpriseId,
                                                 @Param("paperUserList") List<TrainingPaperUser> paperUserList,
                                                 @Param("isAll") Integer isAll, @Param("isTraining") Integer isTraining,
                                                 @Param("isExam") Integer isExam);

    /**
     * 根据节点ID获取前几条考卷
     *
     * @param navList 节点类型ID列表
     * @param enterpriseId 企业ID
     * @param top 前几条数据
     * @return 考卷列表
     */
    List<TrainingPaperVo> selectTopVoByNavIds(@Param("navList") List<TrainingNav> navList, @Param("enterpriseId") Integer enterpriseId,
                                              @Param("top") int top);

    /**
     * 根据用户ID获取考卷ID
     *
     * @param userId 用户ID
     * @return 考卷列表
     */
    List<TrainingPaperVo> selectPaperIdByUserIdByPage(@Param("page") Page<TrainingPaperVo> page, @Param("userId") Integer userId);

    /**
     * 根据培训ID获取考卷列表
     *
     * @param trainingId 培训ID
     * @return 考卷列表
     */
    List<TrainingPaperVo> selectVoByTrainingId(@Param("trainingId") Integer trainingId);

    /**
     * 根据考卷状态为待发布获取考卷列表
     *
     * @param paperName 考卷名称模糊查询字符串
     * @param enterpriseId 企业ID
     * @param userPaperIdList 用户试卷关联表中的考卷ID
     * @param order 排序，可做为更新时间或创建时间查询
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @return 考卷列表
     */
    List<TrainingPaperVo> selectVoByStatusByPage(@Param("page") Page<TrainingPaperVo> page, @Param("paperName") String paperName,
                                           @Param("enterpriseId") Integer enterpriseId, @Param("userPaperIdList") List<Integer> userPaperIdList,
                                           @Param("order") String order, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * 根据考卷状态为已发布获取考卷列表
     *
     * @param paperId 考卷id
     * @param userList 用户id列表
     * @param enterpriseId 企业id
     * @param status 状态
     * @return 考卷列表
     */
    List<TrainingPaperVo> selectVoByUserByPage(@Param("page") Page<TrainingPaperVo> page, @Param("paperId") Integer paperId,
                                               @Param("userList") List<Integer> userList,
                                               @Param("enterpriseId") Integer enterpriseId,
                                               @Param("status") Integer status, @Param("order") String order);


    /**
     * 根据名称模糊搜索考卷信息
     *
     * @param paperName 考卷名称模糊查询字符串
     * @param groupId 节点id
     * @return 考卷列表
     */
    List<TrainingPaperVo> selectVoLikeNameByPage(@Param("page") Page<TrainingPaperVo> page, @Param("paperName") String paperName,
                                                 @Param("groupId") Integer groupId);

    /**
     * 根据考卷ID获取用户考试列表
     *
     * @param paperId 考卷id
     * @param userList 用户id列表
     * @param enterpriseId 企业ID
     * @param userName 用户名称
     * @param paperOrder 排序，0为按分数降序；1为按分数升序
     * @param startDate 考卷发布开始时间
     * @param endDate 考卷发布结束时间
     * @return 用户信息，考试时间，分数，类型名称
     */
    List<TrainingPaperVo> selectUserCenterByPaperIdByPage(@Param("page") Page<TrainingPaperVo> page, @Param("paperId") Integer paperId,
                                                          @Param("userList") List<Integer> userList, @Param("enterpriseId") Integer enterpriseId,
                                                          @Param("userName") String userName, @Param("paperOrder") Integer paperOrder,
                                                          @Param("startTime") Date startDate, @Param("endTime") Date endDate);

    /**
     * 获取所有数据
     *
     * @param page 分页对象
     * @param navList 节点id
     * @param enterpriseId 企业id
     * @param nowTime 当前系统时间
     * @param order 0：更新时间；1：创建时间；
     * @return 考试或培训列表
     */
    List<TrainingPaperVo> selectAllByPage(@Param("page") Page<TrainingPaperVo> page, @Param("navList") List<TrainingNav> navList,
                                          @Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId,
                                          @Param("nowTime") Date nowTime, @Param("showOptions") Integer order);

    /**
     * 获取所有数据
     *
     * @param page 分页对象
     * @param enterpriseId 企业id
     * @param nowTime 当前系统时间
     * @param order 0：更新时间；1：创建时间；
     * @param paperIds 课程分类ID节点下考卷ID列表
     * @return 考试或培训列表
     */
    List<TrainingPaperVo> selectAllByPaperIdsByPage(@Param("page") Page<TrainingPaperVo> page,
                                          @Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId,
                                          @Param("nowTime") Date nowTime, @Param("showOptions") Integer order,
                                          @Param("paperIds") List<Integer> paperIds);

    /**
     * 根据考卷ID获取其关联的课程信息
     *
     * @param id 考卷id
     * @return 关联的课程信息
     */
    TrainingPaperVo selectTrainingVoById(Integer id);


    /**
     * 获取需要发送通知的考试用户
     * @return
     */
    List<TrainingPapersVo>  selectNeedPaperUserIds(@Param("startTime")Date startTime,@Param("endTime")Date endTime);

    /**
     * 查询考卷列表
     * @param page
     * @param enterpriseId
     * @param paperName
     * @param paperStateList
     * @return
     */
    List<TrainingPapersVo> selectByStateByPage(@Param("page") Page<TrainingPapersVo> page, @Param("enterpriseId") Integer enterpriseId,
                                               @Param("paperName")String paperName,@Param("paperStates")List<Integer> paperStateList,
                                               @Param("typeId") Integer typeId,@Param("projectShow") Integer projectShow,
                                               @Param("isTraining") Integer isTraining,@Param("isPaperState") Integer isPaperState);

    /**
     * Updates paper state with no arguments, so which rows change depends only on the mapped SQL
     * and current data. Returns the number of rows updated.
     */
    int updateStateByNowEnd();

    /**
     * Counterpart of updateStateByNowEnd, also taking no arguments. Callers that run both should
     * not assume they touch disjoint rows; the return value is the count updated.
     */
    int updateStateByNowStart();

    /**
     * Sets the delete time for the paper with this id. A return of 0 means no row matched the id.
     */
    int updateDelTimeById(@Param("id")Integer id);

    /**
     * 查询该项目下的所有考卷
     * @param trainingId
     * @return
     */
    List<Integer> selectPaperIds(@Param("trainingId")Integer trainingId);

    /**
     * Takes the paper id and returns the projects linked to it. Callers should expect an empty
     * list when there are none.
     */
    List<TrainingsVo> selectProjectByPaper(@Param("paperId") Integer paperId);

    /**
     * Paged through the project Page type. The list is bound as "paperIdList", so the mapped SQL
     * must handle an empty list.
     */
    List<TrainingPapersVo> selectExamPaperByPage(@Param("page")Page<TrainingPapersVo> page,@Param("paperIdList") List<Integer> paperIdList);

    /**
     * Not paged, so the result grows with the size of paperIdList. Shares the "paperIdList" key
     * with selectExamPaperByPage.
     */
    List<TrainingPapersVo> selectPaperScores(@Param("paperIdList") List<Integer> paperIdList);

    /**
     * Paged visitor query. Filters by enterprise and binds the title text under the key "title".
     */
    List<TrainingPapersVo> selectVisitorPaperByPage(@Param("page") Page<TrainingPapersVo> page,
                                                    @Param("enterpriseId") Integer enterpriseId, @Param("title") String title);

    /**
     * Has no filter arguments, so it can return every matching paper in one unpaged list.
     */
    List<TrainingPaper> selectOldPapersByTraining();

    /**
     * Uses the MyBatis-Plus Page rather than the imported project Page, hence the fully qualified
     * name. The request is bound as "param", so the SQL reads fields as param.field.
     */
    List<PaperVo> getTrainingPaperList(@Param("page") com.baomidou.mybatisplus.extension.plugins.pagination.Page<PaperVo> page,
                                       @Param("param") TrainingPapersListRequest param);

    /**
     * Returns a single PaperVo, null when no row matches. More than one row would make MyBatis
     * throw.
     */
    PaperVo getTrainingPaperById(@Param("paperId")Integer paperId);
}
