/*
 * Reads the system parameters with a Redis cache in front of the remote system API. A cached JSON
 * string under a fixed key is parsed back into SysParams. On a cache miss, the remote result is
 * copied into a new object and then cached.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.organize.common.model.pojo.SysParamsPojo;
import com.teldatro.organize.sdk.api.SysApi;
import com.teldatro.pojo.BaseResult;
import com.teldatro.training.mapper.SysParamsMapper;
import com.teldatro.training.model.SysParams;
import com.teldatro.training.service.SysParamsRemoteService;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service("sysParamsRemoteService")
public class SysParamsRemoteServiceImpl extends ServiceImpl<SysParamsMapper, SysParams> implements SysParamsRemoteService {
    @Autowired
    private SysApi sysApi;

    @Autowired
    private RedisBaseApi redisBaseApi;

    @Override
    public SysParams getSysParams() {
        BaseResult<String> baseResult = redisBaseApi.get("SYS_PARAMS:");
        // An empty cached string counts as a miss, the same as no entry.
        if (baseResult != null && !StringUtils.isEmpty(baseResult.getData())) {
            return JSONObject.parseObject(baseResult.getData(), SysParams.class);
        }

        // Starts from a new object, so a failed remote call returns default field values.
        SysParams sysParams = new SysParams();
        com.teldatro.organize.common.base.BaseResult<SysParamsPojo> list = sysApi.getSysParam();
        // Only a successful result is cached; on a remote error the defaults are returned
        // uncached, so the next call asks again.
        if (!list.getIsError()) {
            // Copies the properties whose names match from the remote object into the local model.
            BeanUtils.copyProperties(list.getData(), sysParams);
            redisBaseApi.set("SYS_PARAMS:", JSONObject.toJSONString(sysParams));
        }
        return sysParams;
    }
}
