/*
 * Looks up one department through the remote department API and copies it into a local
 * DepartmentNew. findById never returns null: an error flag, null data or an empty list all give a
 * blank DepartmentNew with no properties set.
 */
package com.teldatro.training.service.impl;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.training.mapper.DepartmentNewMapper;
import com.teldatro.training.model.DepartmentNew;
import com.teldatro.training.service.DepartmentServiceNew;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DepartmentServiceNewImpl implements DepartmentServiceNew {

    @Autowired
    private DepartmentNewMapper departmentNewMapper;
    @Autowired
    private DepartmentApi departmentApi;

    @Override
    public DepartmentNew findById(Integer id) {
        BaseResult<List<DepartmentPojo>> baseResult = departmentApi.getDepartmentByIds(Collections.singletonList(id));
        DepartmentNew departmentNew = new DepartmentNew();
        if (!baseResult.getIsError() && baseResult.getData() != null && !baseResult.getData().isEmpty()) {
            DepartmentPojo departmentPojo = baseResult.getData().get(0);
            // copyProperties copies each readable property whose name and type match a writable
            // one on DepartmentNew; properties found on only one side are left alone.
            BeanUtils.copyProperties(departmentPojo, departmentNew);
        }
        return departmentNew;
    }
}
