/*
 * Declares a single lookup returning the Users record for an id.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.Users;

public interface UserRemoteService {

    Users queryUserById(Integer userId);
}
