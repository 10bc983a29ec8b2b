/*
 * Reads TrainingCertificateDetail data for certificate listings, per-user lookups, app listings
 * and ranking exports, on top of the inherited BaseMapper CRUD. The paged ranking query and its
 * unpaged export counterpart take the same filters apart from the page, so the two keep matching
 * signatures. Date ranges travel as java.util.Date values.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.vo.TrainingCertificateDetailVo;
import com.teldatro.training.vo.TrainingExeclVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCertificateDetailMapper extends BaseMapper<TrainingCertificateDetail> {

    List<TrainingCertificateDetailVo> getCertificateDetailByPage(Page<TrainingCertificateDetailVo> page,
                                                                 Integer certificateId,
                                                                 List<Integer> userIds,
                                                                 String userName,
                                                                 Integer status,
                                                                 Integer cerOrder);

    /**
     * Returns a raw List, so the element type is fixed by the statement's result mapping and
     * callers must cast.
     */
    List selectDetailNum(@Param("certificateId") Integer certificateId);


    /**
     * Returns a single view object, so the statement must yield at most one row for the
     * certificate and user pair; MyBatis throws TooManyResultsException if it returns more.
     */
    TrainingCertificateDetailVo selectDetailByuserId(@Param("certificateId") Integer certificateId,
                                                     @Param("userId") Integer userId);

    List<TrainingCertificateDetailVo> selectMyAppCertificateByPage(Page<TrainingCertificateDetailVo> page,
                                                                   @Param("userId") Integer userId);

    List<Integer> selectDistinctUsers(@Param("groupId") Integer groupId,
                                      @Param("status") Integer status,
                                      @Param("startDate") Date startDate,
                                      @Param("endDate") Date endDate);

    /**
     * Takes two separate user id lists, userIdReList and userIdList, plus group, date window and
     * cerOrder; selectCerNumOrderByExecl below takes the same filters without the page.
     */
    List<TrainingExeclVo> selectCerNumOrderByPage(@Param("page")Page<TrainingExeclVo> page,
                                                  @Param("groupId")Integer groupId,
                                                  @Param("userIdReList")List<Integer>userIdReList,
                                                  @Param("userIdList")List<Integer>userIdList,
                                                  @Param("startDate")Date startDate,
                                                  @Param("endDate")Date endDate,
                                                  @Param("cerOrder")Integer cerOrder);
    List<TrainingExeclVo> selectCerNumOrderByExecl(@Param("groupId")Integer groupId,
                                                   @Param("userIdReList") List<Integer>userIdReList,
                                                   @Param("userIdList") List<Integer>userIdList,
                                                  @Param("startDate") Date startDate,
                                                   @Param("endDate") Date endDate,
                                                  @Param("cerOrder") Integer cerOrder);

    List<TrainingCertificateDetail> selectcerValueByParam(@Param("groupId") Integer groupId,
                                                          @Param("userIdList")List<Integer>userIdList,
                                                          @Param("startDate")Date startDate,
                                                          @Param("endDate")Date endDate);
}
