/*
 * Answers two role questions about a user through the remote user API: isSuper asks whether the
 * user is a super admin, isRoot whether the user is a system admin. Each call passes null as the
 * second argument and falls back to false.
 */
package com.teldatro.training.service.impl;

import com.teldatro.privilege.api.UserApi;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.training.service.CommonRemoteService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CommonRemoteServiceImpl implements CommonRemoteService {

    private static final Logger log = LoggerFactory.getLogger(CommonRemoteServiceImpl.class);

    @Autowired
    private UserApi userApi;

    @Override
    public Boolean isSuper(Integer userId) {
        Boolean isSuper = false;
        BaseResult<Boolean> base = userApi.isSuperAdmin(userId,null);
        // StringUtils.isEmpty on a Boolean is true only for null, so a null result or null data
        // keeps the default false rather than unboxing null.
        if (base != null && !StringUtils.isEmpty(base.getData())) {
            isSuper = base.getData();
        }
        return isSuper;
    }

    @Override
    public Boolean isRoot(Integer userId) {
        Boolean isSuper = false;
        BaseResult<Boolean> base = userApi.isSystemAdmin(userId,null);
        if (base != null && !StringUtils.isEmpty(base.getData())) {
            isSuper = base.getData();
        }
        return isSuper;
    }
}
