/*
 * Maps TrainingChapterAttachUser rows. Its reads filter by attach, video flag, user, chapter,
 * training and finish state; it also has a paged TrainingAttachVo listing, deletes, a list insert,
 * and an update keyed by chapterId and attachId. Its reads parallel TrainingAttachUserMapper with
 * an extra chapterId filter. The two interfaces declare separate statements, so a filter changed
 * in one has no effect on the other.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingChapterAttachUser;
import com.teldatro.training.vo.TrainingAttachVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingChapterAttachUserMapper extends BaseMapper<TrainingChapterAttachUser> {

    /**
     * Returns whole rows and can narrow to a userIds list; selectUserIdsByUserId takes the same
     * filters minus the list and returns only ids.
     */
    List<TrainingChapterAttachUser> selectByUserId(@Param("attachId") Integer attachId,
                                                   @Param("isVideo") Integer isVideo,
                                                   @Param("userId") Integer userId,
                                                   @Param("chapterId") Integer chapterId,
                                                   @Param("trainingId") Integer trainingId,
                                                   @Param("userIds") List<Integer>userIds,
                                                   @Param("isFinish") Integer isFinish);

    List<Integer> selectUserIdsByUserId(@Param("attachId") Integer attachId,
                                        @Param("isVideo") Integer isVideo,
                                        @Param("userId") Integer userId,
                                        @Param("chapterId") Integer chapterId,
                                        @Param("trainingId") Integer trainingId,
                                        @Param("isFinish") Integer isFinish);

    /**
     * Takes a training, a playCount and a candidate userIds list, and returns user ids; the
     * signature matches the method of the same name in TrainingAttachUserMapper.
     */
    List<Integer> selectUserIdsFinish(@Param("trainingId") Integer trainingId,
                                      @Param("playCount") Integer playCount,
                                      @Param("userIds") List<Integer> userIds);

    List<TrainingChapterAttachUser> selectAttachFinish(@Param("isFinish") Integer isFinish,
                                                       @Param("userId") Integer userId,
                                                       @Param("trainingId") Integer trainingId,
                                                       @Param("attachId") Integer attachId,
                                                       @Param("isVideo") Integer isVideo);

    /**
     * userIds and finishUserIds are bound as separate lists, so callers pass each set
     * independently; the Page goes in under the name page.
     */
    List<TrainingAttachVo> selectByUserIdByPage(@Param("page") Page<TrainingAttachVo> page,
                                                @Param("attachId") Integer attachId,
                                                @Param("isVideo") Integer isVideo,
                                                @Param("userIds") List<Integer> userIds,
                                                @Param("chapterId") Integer chapterId,
                                                @Param("trainingId") Integer trainingId,
                                                @Param("finishUserIds") List<Integer>finishUserIds);

    int updateByPrimaryKey(TrainingChapterAttachUser record);

    int deleteByTrainingAndUserId(@Param("trainingId") Integer trainingId,
                                  @Param("userId") Integer userId);

    int insertList(@Param("list") List<TrainingChapterAttachUser> list);

    /**
     * Its single unannotated userId is reachable under any name in the statement.
     */
    List<TrainingAttachVo> selectUserTrainingFinish(Integer userId);

    int deleteChapterByTrainingId(Integer trainingId);

    /**
     * Both arguments are bound by name, and the int result is the affected-row count.
     */
    int updateChapterByAttach(@Param("chapterId") Integer chapterId,
                              @Param("attachId") Integer attachId);
}
