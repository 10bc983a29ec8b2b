/*
 * Serves recommendation and category banner endpoints under /training/recommend, reading user or
 * enterprise identity from ContextUtil and passing it to RecommendService. The recommendation
 * endpoints wrap service objects in Result, while the banner endpoints return the service's JSON
 * string as is. The two groups therefore reply in different envelopes.
 */
package com.teldatro.training.controller.enterprise;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.view.RecommendTrainVo;
import com.teldatro.training.service.enterprise.RecommendService;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.vo.TrainingTypeBannerVo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/training/recommend")
public class RecommendController {

    private static final Logger log = LoggerFactory.getLogger(RecommendController.class);

    @Autowired
    private RecommendService recommendService;

    @RequestMapping("/getRecommend")
    @ResponseBody
    public Result<RecommendTrainVo> getRecommend(){
        Users user = ContextUtil.getUser();
        return ResultUtils.success(recommendService.getRecommend(user));
    }

    /**
     * The whole recommendation arrives as a JSON body and is saved against the context user, and
     * the reply carries no data.
     */
    @RequestMapping("/saveRecommend")
    @ResponseBody
    public Result<String> saveRecommend(@RequestBody RecommendTrainVo recommendTrainVo){
        Users user = ContextUtil.getUser();
        recommendService.saveRecommend(recommendTrainVo, user);
        return ResultUtils.success();
    }

    @RequestMapping("/getRecommendTrains")
    @ResponseBody
    public Result<RecommendTrainVo> getRecommendTrains(){
        Users user = ContextUtil.getUser();
        return ResultUtils.success(recommendService.getRecommendTrains(user));
    }

    /**
     * 保存分类培训banner
     */
    @RequestMapping(value = "/addTypeBannerList")
    @ResponseBody
    public String addTypeBannerList(@RequestBody List<TrainingTypeBannerVo> banner) {
        Integer enterpriseId = ContextUtil.getEnterpriseId();
        int userId = ContextUtil.getUserId();
        return recommendService.addTypeBannerList(enterpriseId,userId,banner);
    }

    /**
     * 获取分类对应的banner
     */
    @RequestMapping(value = "/getTypeBannerList")
    @ResponseBody
    public String getTypeBannerList(Integer materialTypeId) {
        Integer enterpriseId = ContextUtil.getEnterpriseId();
        return recommendService.getTypeBannerList(enterpriseId,materialTypeId);
    }

    /**
     * 删除某个banner
     */
    @RequestMapping(value = "/deleteTypeBannerById")
    @ResponseBody
    public String deleteTypeBannerById(Integer id) {
        // A missing id is rejected here with paramError before any context lookup, so a call
        // without an id never reaches the service.
        if (id == null){
            return JsonResult.paramError();
        }
        Integer enterpriseId = ContextUtil.getEnterpriseId();
        // The banner id is sent to the service together with the context enterprise id.
        return recommendService.deleteTypeBannerById(enterpriseId,id);
    }
}
