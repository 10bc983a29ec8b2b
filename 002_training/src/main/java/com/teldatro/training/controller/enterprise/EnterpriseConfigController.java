/*
 * Reads and saves an enterprise's configuration under /training/enterprise/config. Each JSON body
 * is paired with the user held in ContextUtil, and the service's EnterpriseConfigDo is wrapped in
 * a Result.
 */
package com.teldatro.training.controller.enterprise;

import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.domain.EnterpriseConfigDo;
import com.teldatro.training.model.param.EnterpriseConfigParam;
import com.teldatro.training.service.enterprise.EnterpriseConfigService;
import com.teldatro.training.util.ContextUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/training/enterprise/config")
public class EnterpriseConfigController {

    private static final Logger log = LoggerFactory.getLogger(EnterpriseConfigController.class);

    @Autowired
    private EnterpriseConfigService enterpriseConfigService;

    /**
     * No HTTP method is fixed, and the filter arrives as a required JSON body, so callers must
     * send a body even for a read.
     */
    @RequestMapping("/getEnterpriseConfig")
    @ResponseBody
    public Result<EnterpriseConfigDo> getEnterpriseConfig(@RequestBody EnterpriseConfigParam enterpriseConfigParam){
        Users user = ContextUtil.getUser();
        return ResultUtils.success(enterpriseConfigService.getEnterpriseConfig(enterpriseConfigParam, user));
    }

    @RequestMapping(value = "/saveEnterpriseConfig")
    @ResponseBody
    public Result<EnterpriseConfigDo> saveEnterpriseConfig(@RequestBody EnterpriseConfigDo enterpriseConfigDo){
        // The record returned by the service is sent back rather than the submitted one, so any
        // fields the service sets on save reach the caller.
        Users user = ContextUtil.getUser();
        return ResultUtils.success(enterpriseConfigService.saveEnterpriseConfig(enterpriseConfigDo, user));
    }

}
