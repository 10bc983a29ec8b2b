/*
 * Converts user data from UserUtilService into the training module's Users model: queryUserById
 * loads a UsersPojo and copies it into a new Users.
 */
package com.teldatro.training.service.impl;

import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.UserRemoteService;
import com.teldatro.training.service.UserUtilService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserRemoteServiceImpl implements UserRemoteService {

    private static final Logger log = LoggerFactory.getLogger(UserRemoteServiceImpl.class);

    @Autowired
    private UserUtilService userUtilService;

    @Override
    public Users queryUserById(Integer userId) {
        UsersPojo usersPojo = userUtilService.selectUser(userId);
        Users users = new Users();
        // Copies properties whose names and types match; Spring's BeanUtils throws
        // IllegalArgumentException if selectUser returned null.
        BeanUtils.copyProperties(usersPojo,users);
        // Overwrites any copied id, so the result carries the requested userId.
        users.setId(userId);
        return users;
    }
}
