/*
 * Declares one lookup that returns a boxed Integer for an enterprise id.
 */
package com.teldatro.training.service;

public interface TrainingConfigService {
    Integer selectIsScreenByEnterpriseId(Integer enterpriseId);
}
