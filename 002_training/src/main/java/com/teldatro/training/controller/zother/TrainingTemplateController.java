/*
 * Spring MVC endpoints under /training/template that manage check dimensions and operate templates
 * for the current user's enterprise. Where a handler needs the enterprise, it reads the logged-in
 * user from the Authenticator singleton and uses its group id. Each handler runs a light argument
 * check and then hands off to TrainingOperateService, returning the service's string as the
 * response body. Missing arguments short-circuit with the literal string INVALID_PARAMETER before
 * any service call. Two handlers wrap the service call in try/catch and turn any exception into
 * the literal FAILED; the rest let exceptions propagate to Spring. Batch endpoints pass their ids
 * string to the service without parsing it.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingCheckDimension;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.OperateTemplateVo;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/template")
public class TrainingTemplateController {

    /**
     * Written to only by the two handlers that catch exceptions, saveCheckDimensionOrder and
     * deleteOperateTemplateById.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingTemplateController.class);

    @Autowired
    private TrainingOperateService trainingOperateService;
    
    /**
     * 获取考核维度列表
     */
    @RequestMapping("/getCheckDimensionList")
    @ResponseBody
    public String getCheckDimensionList() {
        // The list is scoped by the caller's group id; the user is used without a null check.
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingOperateService.getCheckDimensionList(user.getGroupId());
    }

    /**
     * 保存考核维度排序
     */
    @RequestMapping(value="/saveCheckDimensionOrder",
            produces="application/json;charset=UTF-8")
    @ResponseBody
    public String saveCheckDimensionOrder(@RequestBody List<TrainingCheckDimension> order) {
        try {
            // A null or empty JSON array is rejected here. Because this return sits inside the
            // try, the caller gets INVALID_PARAMETER, not FAILED.
            if (CollectionUtils.isEmpty(order)){
                return "INVALID_PARAMETER";
            }
            trainingOperateService.saveCheckDimensionOrder(order);
            return JsonResult.success();
        } catch (Exception e) {
            // The exception is logged and also printed. Control then falls out of the catch to the
            // FAILED return below.
            log.error(e.getMessage(), e);
            e.printStackTrace();
        }
        return "FAILED";
    }


    /**
     * 保存/修改 自定义考核维度
     */
    @RequestMapping(value = "/saveCheckDimension", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveCheckDimension(@RequestBody List<TrainingCheckDimension> list) {
        if (CollectionUtils.isEmpty(list)){
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // Unlike saveCheckDimensionOrder, this passes the caller's group id to the service along
        // with the list.
        return trainingOperateService.saveCheckDimension(user.getGroupId(), list);
    }
    
    /**
     * 验证 名称重复
     */
    @RequestMapping("/vaildCheckDimension")
    @ResponseBody
    public String vaildCheckDimension(String name) {
        // StringUtils.isEmpty rejects both null and "", but a name made only of spaces passes
        // through to the service.
        if(StringUtils.isEmpty(name)) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingOperateService.vaildCheckDimension(user.getGroupId(), name);
    }
    
    /**
     * 修改/新建操作模板
     */
    @RequestMapping("/saveOperateTemplate")
    @ResponseBody
    public String saveOperateTemplate(@RequestBody OperateTemplateVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The enterprise id is overwritten from the session user, so any enterpriseId sent in the
        // JSON body is replaced before saving.
        vo.setEnterpriseId(user.getGroupId());
        return trainingOperateService.saveOperateTemplate(vo);
    }

    /**
     * 操作模板名称重复验证
     */
    @RequestMapping("/vaildOperateTemplate")
    @ResponseBody
    public String vaildOperateTemplate(Integer id, String name) {
        // Only the name is required. The id is not checked and reaches the service as null when
        // the request omits it.
        if(StringUtils.isEmpty(name)) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingOperateService.vaildOperateTemplate(user.getGroupId(), id, name);
    }

    /**
     * 根据id删除模板
     */
    @RequestMapping("/deleteOperateTemplateById")
    @ResponseBody
    public String deleteOperateTemplateById(Integer operateTemplateId) {
        try {
            // This null check is inside the try, so a missing id yields INVALID_PARAMETER rather
            // than FAILED.
            if (operateTemplateId==null){
                return "INVALID_PARAMETER";
            }
            trainingOperateService.deleteOperateTemplateById(operateTemplateId);
            return JsonResult.success();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            e.printStackTrace();
        }
        return "FAILED";
    }

    /**
     * 分页获取操作模板
     */
    @RequestMapping("/getOperateTemplateByPage")
    @ResponseBody
    public String getOperateTemplateByPage(Page<OperateTemplateVo> page, String templateName, Integer isEnable) {
        // Page, templateName and isEnable are all optional and go to the service exactly as bound,
        // possibly null.
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingOperateService.getOperateTemplateByPage(page, user.getGroupId(), templateName, isEnable);
    }

    /**
     * 根据id查找对应模板信息
     * @param operateTemplateId 操作模板id
     * @return  操作模板信息
     */
    @RequestMapping("/getOperateTemplateById")
    @ResponseBody
    public String getOperateTemplateById(Integer operateTemplateId) {
        // No user lookup is done here; the service receives only the template id.
        if (operateTemplateId == null) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.getOperateTemplateById(operateTemplateId);
    }

    /**
     * 批量禁用/启用 操作
     */
    @RequestMapping("/operateTemplateIsEnable")
    @ResponseBody
    public String operateTemplateIsEnable(String operateTemplateIds, Integer isEnable) {
        // Both arguments are required. The ids string is forwarded as-is for the service to split.
        if (StringUtils.isEmpty(operateTemplateIds) || isEnable == null) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.operateTemplateIsEnable(operateTemplateIds, isEnable);
    }

    /**
     * 批量删除操作模板
     */
    @RequestMapping("/deleteOperateTemplate")
    @ResponseBody
    public String deleteOperateTemplate(HttpServletRequest req, String operateTemplateIds) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (StringUtils.isEmpty(operateTemplateIds)) {
            return "INVALID_PARAMETER";
        }

        // Builds an audit record for the batch delete and hands it to the service together with
        // the ids. The client IP comes from the servlet request, and the platform is derived from
        // the request by CommonUtil.
        LogPojo pojo= new LogPojo();
        pojo.setUserId(user.getId());
        pojo.setOperation("practical_assessment_template_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        // The i18n key is formed from the same operation code set above, so the two must be
        // changed together.
        pojo.setI18nKey("operation.practical_assessment_template_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));


        return trainingOperateService.deleteOperateTemplate(operateTemplateIds, pojo);
    }

    /**
     * 删除前验证能否删除
     */
    @RequestMapping("/vaildDeleteOperate")
    @ResponseBody
    public String vaildDeleteOperate(Integer operateTemplateId) {
        if (operateTemplateId == null) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.vaildDeleteOperate(operateTemplateId);
    }

    /**
     * 批量删除前验证能否删除
     */
    @RequestMapping("/vaildBatchDeleteOperate")
    @ResponseBody
    public String vaildBatchDeleteOperate(String operateTemplateIds) {
        // Only null is rejected here, so an empty string reaches the service; the other batch
        // endpoints use isEmpty instead.
        if (operateTemplateIds == null) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.vaildBatchDeleteOperate(operateTemplateIds);
    }
}
