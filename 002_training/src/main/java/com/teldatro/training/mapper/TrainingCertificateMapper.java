/*
 * Adds one paged search, returning TrainingCertificateVo rows, to the BaseMapper CRUD for
 * TrainingCertificate.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingCertificate;
import com.teldatro.training.vo.TrainingCertificateVo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCertificateMapper extends BaseMapper<TrainingCertificate> {

    /**
     * All four arguments are unannotated, so the statement refers to them positionally unless
     * parameter names are compiled in.
     */
    List<TrainingCertificateVo> selectCertificateByPage(Page<TrainingCertificateVo> page,
                                                        Integer enterpriseId,
                                                        Integer status,
                                                        String certificateName);
}
