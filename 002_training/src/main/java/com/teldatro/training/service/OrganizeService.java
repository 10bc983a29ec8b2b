/*
 * Declares organization lookups: a root name by id, user ids for a list of organizations,
 * getPOrganizeName resolving a name against a caller-supplied Organize list, and filtered user
 * ids.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.Organize;
import com.teldatro.training.model.Users;

import java.util.List;

public interface OrganizeService {

    String getRootOrganize(int rootId);

    List<Integer> findUserIdsByOrganize(List<Integer> organizeIds);

    String getPOrganizeName(String name, Integer id, List<Organize> organizeList);

    List<Integer> getUserListNew(Users currentUser, String organId, String phone, String type, Integer enterpriseId);
}
