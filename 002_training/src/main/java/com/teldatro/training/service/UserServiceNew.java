/*
 * Declares a super-admin check and a Users lookup, both by id.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.Users;

public interface UserServiceNew{

    boolean isSuperAdmin(Integer userId);

    Users getById(Integer id);

}
