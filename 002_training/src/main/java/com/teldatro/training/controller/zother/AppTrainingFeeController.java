/*
 * Serves the app's training-scene endpoints under /training/app/fee. Each returns
 * TrainingFeeDetailService's string as a text/html UTF-8 body. The list endpoints need no user.
 * The detail and attachment-URL endpoints answer a null id with JsonResult.paramError() and then
 * scope the lookup by the current user's group id.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingFeeDetailService;
import com.teldatro.training.vo.AppFeeVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * app去培训场景
 * </p>
 */
@Controller
@RequestMapping("/training/app/fee")
public class AppTrainingFeeController {

    @Autowired
    private TrainingFeeDetailService trainingFeeDetailService;


    /**
     * 获取类型列表
     *
     * @return
     */
    @RequestMapping(value = "/getTypeFreeList", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTypeFreeList() {
        // No caller data is passed, so the result depends only on the service.
        return trainingFeeDetailService.getTypeFreeList();
    }

    /**
     * 去培训场景列表
     *
     * @param page           分页
     * @param materialTypeId 类型id
     * @return
     */
    @RequestMapping(value = "/getFreeByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getFreeByPage(Page<AppFeeVo> page, Integer materialTypeId) {
        // Neither page nor materialTypeId is checked, so a null type id reaches the service as is.
        return trainingFeeDetailService.getFreeByPage(page, materialTypeId);
    }

    /**
     * 去培训场景详情
     *
     * @param feeId 场景id
     * @return
     */
    @RequestMapping(value = "/getFeeDetailById", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getFeeDetailById(Integer feeId) {
        // A null feeId returns the shared parameter-error body before the current user is read.
        if (feeId == null) {
            return JsonResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingFeeDetailService.getFeeDetailById(user.getGroupId(), feeId);
    }

    /**
     * 对应章节的资源地址
     *
     * @param feeId              场景id
     * @param feeChapterAttachId 章节附件id
     * @return
     */
    @RequestMapping(value = "/getFeeChapterAttachUrl", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getFeeChapterAttachUrl(Integer feeId, Integer feeChapterAttachId) {
        // Both ids must be present; if either is null, the request stops here with the parameter
        // error.
        if (feeId == null || feeChapterAttachId == null) {
            return JsonResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // Arguments go in the order fee id, group id, attachment id, which differs from this
        // method's parameter order, so keep them aligned with the service signature.
        return trainingFeeDetailService.getFeeChapterAttachUrl(feeId, user.getGroupId(), feeChapterAttachId);
    }


}
