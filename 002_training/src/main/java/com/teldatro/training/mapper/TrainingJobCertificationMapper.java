/*
 * Mapper for TrainingJobCertification whose queries all return TrainingJobCertificationVo rows.
 * The paged variants take the Page object bound as page, and search by user, enterprise, name,
 * status, role list or certification name. One unpaged query covers duty and map id lists.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.vo.TrainingJobCertificationVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingJobCertificationMapper extends BaseMapper<TrainingJobCertification> {

    /**
     * 查询培学证照（培学证照+map图，根据岗位）
     * @param page
     * @param userId
     * @param enterpriseId
     * @param name
     * @param status
     * @return
     */
    List<TrainingJobCertificationVo> selectJobCertificationByPage(@Param("page") Page<TrainingJobCertificationVo> page, @Param("userId") Integer userId,
                                                                  @Param("enterpriseId") Integer enterpriseId ,  @Param("name") String name, @Param("status") Integer status, @Param("isCommon") Integer isCommon);

    /**
     * Takes the user id as a Java parameter named id but binds it as userId. It adds roleList to
     * the same name, status and isCommon filters used by the paged query above.
     */
    List<TrainingJobCertificationVo> selectAllJobCertificationByPage(@Param("page") Page<TrainingJobCertificationVo> page, @Param("userId")Integer id, @Param("enterpriseId")Integer enterpriseId,
                                                                     @Param("name") String name, @Param("status") Integer status, @Param("roleList") List<Integer> roleList, @Param("isCommon") Integer isCommon);

    /**
     * Filters only by enterprise and name, with no user, status, role or isCommon arguments.
     */
    List<TrainingJobCertificationVo> selectJobCertificationAndMapByPage(@Param("page") Page<TrainingJobCertificationVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                                        @Param("name") String name);


    /**
     * Not paged: it returns every row the statement selects for the given enterprise, duty id list
     * and map id list.
     */
    List<TrainingJobCertificationVo> selectMaxLastSortMapJob(@Param("enterpriseId") Integer enterpriseId, @Param("dutiesIdList") List<Integer> dutiesIdList,
                                                             @Param("mapIdList") List<Integer> mapIdList);

    /**
     * 根据分页查询岗位
     * @param page
     * @param certificationName
     * @param enterpriseId
     * @return
     */
    List<TrainingJobCertificationVo> selectJobByPage(@Param("page") Page<TrainingJobCertificationVo> page, @Param("certificationName") String certificationName,
                                                     @Param("enterpriseId") Integer enterpriseId);
}
