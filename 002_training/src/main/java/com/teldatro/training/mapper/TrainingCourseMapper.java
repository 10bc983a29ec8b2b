/*
 * Mapper for TrainingCourse. On top of BaseMapper it adds a paged course list per enterprise, a
 * paged training list, a relearn counter update, a plan lookup by course ids, and a query that
 * runs a supplied SQL string. The paged methods take the project's Page object bound as page,
 * alongside their filter arguments.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.dto.TrainingPlanDto;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.vo.TrainingCourseVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingsVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCourseMapper extends BaseMapper<TrainingCourse> {
    /**
     * 根据企业id、分页条件 查询课程列表
     * @param page
     * @param enterpriseId
     * @param courseName
     * @param status
     * @return
     */
    List<TrainingCourseVo> selectTrainingCourseByPage(@Param("page") Page<TrainingCourseVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                      @Param("courseName") String courseName, @Param("status") Integer status);


    /**
     * The whole statement text is passed in as sql. Each returned row is mapped onto
     * TrainingUserPaperVo, so only columns matching that type's properties get filled in.
     */
    List<TrainingUserPaperVo> selectDataBySql(@Param("sql")String sql);

    /**
     * 根据分页查询新的培训管理
     * @param page
     * @param enterpriseId
     * @param title
     * @param projectShow
     * @param trainingTypes
     * @return
     */
    List<TrainingsVo> selectNewWebTrainingByPage(@Param("page") Page<TrainingsVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                 @Param("title") String title, @Param("projectShow") Integer projectShow, @Param("trainingTypes") List<Integer> trainingTypes);


    /**
     * Returns void, so the caller gets no affected-row count to confirm that the update touched a
     * row.
     */
    void updateRelearnCount(@Param("id") Integer id);

    /**
     * Takes a list of course ids in one call and returns TrainingPlanDto rows.
     */
    List<TrainingPlanDto> getTrainingPlanInfoByCourseId(@Param("ids")List<Integer> ids);
}
