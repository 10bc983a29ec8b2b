/*
 * Maps lecturer records through MyBatis-Plus and adds custom queries for paged lecturer and level
 * lists, per-lecturer training counts, durations and schedules, and a batch insert.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingLecturerLevelVo;
import com.teldatro.training.vo.TrainingLecturerVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLecturerMapper extends BaseMapper<TrainingLecturer> {
  /**
   * This is the paged form: MyBatis-Plus applies limits from the page argument, whose element type
   * differs from the returned TrainingLecturerVo page.
   */
  IPage<TrainingLecturerVo> selectLecturersPage(@Param("page") IPage<TrainingLecturer> paging, @Param("enterpriseId") Integer enterpriseId,
      @Param("userIdList") List<Integer> userList, @Param("lecturerType") Integer type, @Param("levelId") Integer level, @Param("status") Integer status,
      @Param("lecturerName") String lecturerName);

  IPage<TrainingLecturerLevelVo> selectLecturerLevelPage(@Param("page") IPage<TrainingLecturerLevelVo> paging,
                                                         @Param("enterpriseId") Integer enterpriseId);

  /**
   * Takes the same filters without a page argument and returns all matching lecturers as a plain
   * list.
   */
  List<TrainingLecturerVo> selectLecturersPage( @Param("enterpriseId") Integer enterpriseId,
                                                @Param("userIdList") List<Integer> userList, @Param("lecturerType") Integer type, @Param("levelId") Integer level, @Param("status") Integer status,
                                                @Param("lecturerName") String lecturerName);

  /**
   * 查询讲师的培训数
   * @param id
   * @return
   */
  Integer selectTrainingCount(@Param("lectureId") Integer id);

  /**
   * 查询讲师的培训时长
   * @param id
   * @return
   */
  Integer selectTrainingDuration(@Param("lectureId") Integer id);

  /**
   * 查询讲师的排课信息
   * @param id
   * @return
   */
  List<TrainingLearnShiftVo> selectShiftBylecturer(@Param("lectureId") Integer id);

  /**
   * Paged variant of the per-lecturer shift lookup, keyed by the same lectureId parameter.
   */
  IPage<TrainingLearnShiftVo> selectLecturerDetailPage(@Param("page") IPage<TrainingLearnShiftVo> paging, @Param("lectureId") Integer id);

  /**
   * Inserts the whole list in one statement and returns the int row count that MyBatis reports.
   */
  int insertList(@Param("list") List<TrainingLecturer> lecturers);
}
