/*
 * Adds a batch insert to the BaseMapper CRUD for TrainingCertificateTitle; its lone unannotated
 * List is exposed to the statement under the name list.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingCertificateTitle;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCertificateTitleMapper extends BaseMapper<TrainingCertificateTitle> {
    int insertBatch(List<TrainingCertificateTitle> titleList);
}
