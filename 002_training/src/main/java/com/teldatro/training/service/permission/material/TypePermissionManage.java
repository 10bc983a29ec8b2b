package com.teldatro.training.service.permission.material;

import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.model.Users;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionUpdateAllParam;

/**
 * 素材库有关的权限的逻辑层
 */
public interface TypePermissionManage {

    /**
     * 设置素材库以及其下属素材的权限
     *
     * @param param       设置参数
     * @param currentUser 当前请求登录用户
     * @return 是否成功了
     */
    Result<Void> updateAll(MaterialTypePermissionUpdateAllParam param, Users currentUser);

}
