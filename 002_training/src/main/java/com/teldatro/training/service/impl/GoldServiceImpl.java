/*
 * Fetches the gold-module details of an enterprise for one module name through the remote gold
 * API.
 */
package com.teldatro.training.service.impl;

import com.teldatro.api.GoldApi;
import com.teldatro.model.GoldModuleEnterpriseDetail;
import com.teldatro.pojo.BaseResult;
import com.teldatro.training.service.GoldService;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GoldServiceImpl implements GoldService {

    @Autowired
    private GoldApi goldApi;


    @Override
    public List<GoldModuleEnterpriseDetail> getGoldModuleEnterpriseDetailByEnterpriseId(Integer enterpriseId, String moduleName) {
        BaseResult<List<GoldModuleEnterpriseDetail>> result =  goldApi.getMoudleDetail(enterpriseId,moduleName);
        // An error result gives an empty list; otherwise the data is returned as received, with no
        // null check.
        if(!result.getIsError()){
            return result.getData();
        }
        return Collections.emptyList();
    }
}
