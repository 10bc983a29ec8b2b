/*
 * Answers user questions for the training module: getById converts a UsersPojo from
 * UserUtilService into a Users model, and isSuperAdmin gives a fixed answer.
 */
package com.teldatro.training.service.impl;

import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.mapper.UserRoleNewMapper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.UserServiceNew;
import com.teldatro.training.service.UserUtilService;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceNewImpl implements UserServiceNew {

    @Autowired
    private UserRoleNewMapper roleMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Override
    public boolean isSuperAdmin(Integer userId) {
        // Returns false for every userId without any lookup, so no caller is treated as super
        // admin through this method.
        return false;
    }

    @Override
    public Users getById(Integer userId) {
        UsersPojo usersPojo = userUtilService.selectUser(userId);
        Users users = new Users();
        // Unlike queryUserById in UserRemoteServiceImpl, the id is not set afterwards and is
        // whatever the copy supplied; a null pojo makes BeanUtils throw IllegalArgumentException.
        BeanUtils.copyProperties(usersPojo,users);
        return users;
    }
}
