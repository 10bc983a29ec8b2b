/*
 * Declares one lookup that returns GoldModuleEnterpriseDetail entries for an enterprise id and
 * module code.
 */
package com.teldatro.training.service;

import com.teldatro.model.GoldModuleEnterpriseDetail;

import java.util.List;

public interface GoldService {

    List<GoldModuleEnterpriseDetail> getGoldModuleEnterpriseDetailByEnterpriseId(Integer enterpriseId,String moduleCode) ;
}
