/*
 * Maps /training/resource endpoints that check, read, update and page training resources, each
 * resolving the calling user and delegating to ResourceService. Most handlers return the service's
 * Result as is. valid and getResourceStatus wrap a service value with ResultUtils.success, and
 * updateResource returns a JsonResult string instead. The two resource-center paging endpoints
 * fill in defaults on the request object before the service sees it, so the service receives a
 * mutated parameter.
 */
package com.teldatro.training.controller.resource;

import com.google.common.collect.Lists;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.Users;
import com.teldatro.training.param.resource.ResourceQueryParam;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.vo.TrainingResourceVo;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/training/resource")
public class ResourceController {


    private static final Logger log = LoggerFactory.getLogger(ResourceController.class);


    @Autowired
    private ResourceService resourceService;

    @PostMapping("/valid")
    public Result<Integer> valid(@RequestParam Integer resourceId, @RequestParam int permissionType) {
        // Both request parameters are required, and the service's Integer verdict for this
        // resource, user and permission type is returned wrapped as success.
        Integer valid = resourceService.valid(resourceId, ContextUtil.getUser(), permissionType);
        return ResultUtils.success(valid);
    }

    @PostMapping("/getResourceById")
    public Result<TrainingResource> getResourceById(@RequestParam(required = false) Integer resourceId) {
        return resourceService.getResourceById(resourceId);
    }

    @PostMapping("/getResourceByObjectId")
    public Result<TrainingResource> getResourceByObjectId(@RequestParam(required = false) Integer objectId,Integer fileType) {
        return resourceService.getResourceByObject(objectId,fileType);
    }

    @PostMapping("/getResourceStatus")
    public Result<String> getResourceStatus(@RequestParam(required = false) Integer objectId, @RequestParam int permissionType
    , @RequestParam Integer types, @RequestParam Integer learnType) {
        // A missing objectId short-circuits with "2" and never calls the service. permissionType,
        // types and learnType are still required, so a request lacking them fails binding before
        // this point.
        if (objectId == null) {
            return ResultUtils.success("2");
        }
        String valid = resourceService.getResourceStatus(objectId, permissionType, types, ContextUtil.getUser(), learnType);
        return ResultUtils.success(valid);
    }

    /**
     * 修改资源权限
     * **/
    @RequestMapping(value = "/updateResource")
    public String updateResource(@RequestBody TrainingResource trainingResource) {
        // Uses Authenticator's user rather than ContextUtil's, and replies with a JsonResult
        // string rather than a Result. The service outcome is not inspected, so only an exception
        // prevents the success reply.
        Users user = Authenticator.getInstance().getCurrentUser();
        resourceService.updateResource(trainingResource, user);
        return JsonResult.success();
    }

    /**
     * 资源中心分页查询
     * @param param
     * @return  resource
     */
    @PostMapping("/getResourceByPage")
    public Result<Page<TrainingResourceVo>> getResourceByPage(@RequestBody  @Valid ResourceQueryParam param){
        Users user = ContextUtil.getUser();

        // Defaults apply only to null fields: order type 2, order column 1 and isShow 1. Values
        // sent by the client are kept.
        if (param.getOrderType() == null) {
            param.setOrderType(2);
        }
        if (param.getOrderByColumn() == null) {
            param.setOrderByColumn(1);
        }
        if (param.getIsShow() == null) {
            param.setIsShow(1);
        }
        //资源中心支持多选，但逻辑是只能有一种类型作为条件查询
        if(param.getFileType() != null){
            // A single fileType becomes a one-element fileTypeList, so fileType 3 gives [3] and
            // replaces any list the client sent. When fileType is null, the client's list is left
            // untouched.
            List<Integer> fileTypeList = Lists.newArrayList();
            fileTypeList.add(param.getFileType());
            param.setFileTypeList(fileTypeList);
        }
        // permissionType is forced to 1 on every call, overwriting any value in the body.
        param.setPermissionType(1);
        return resourceService.getResourceByPage(param, user);
    }

    /**
     * 获取资源中心下的学习资源(管理员使用的资源管理中心)
     * @param param 不包含isShow属性
     * @return resource
     */
    @PostMapping("/getResourceByPageForAdmin")
    public Result<Page<TrainingResourceVo>> getResourceByPageForAdmin(@RequestBody ResourceQueryParam param ){
        Users user = ContextUtil.getUser();

        // Same null-only defaulting as getResourceByPage, except the order column defaults to 4.
        // isShow is not set, there is no fileType conversion, and without @Valid the body is not
        // bean-validated.
        if (param.getOrderType() == null) {
            param.setOrderType(2);
        }
        if (param.getOrderByColumn() == null) {
            param.setOrderByColumn(4);
        }

        return resourceService.getResourceByPageForAdmin(param, user);
    }

    /**
     * 移动资源类型
     * @param sourceTypeId 原类型ID
     * @param targetTypeId 目标类型ID
     * @return 无返回数据
     */
    @PostMapping("/move-resource-by-type")
    @ResponseBody
    public Result<Void> moveResourceByType(@RequestParam int sourceTypeId,
                                         @RequestParam int targetTypeId) {
        Users user = ContextUtil.getUser();
        // Both type IDs are required primitive ints, so a missing or non-numeric value fails
        // binding before the service runs.
        return resourceService.moveResourceByType(sourceTypeId, targetTypeId, user);
    }

    /**
     * 修改某一个类型下所有资源的精品资源状态
     * @param trainingResourceVo 精品资源
     * @return 空
     */
    @PostMapping("/updateResourceRecommend")
    @ResponseBody
    public Result<Void> updateResourceRecommend(@RequestBody TrainingResourceVo trainingResourceVo) {
        Users user = ContextUtil.getUser();
        // The service call returns nothing that is checked, so success is reported unless it
        // throws.
        resourceService.updateResourceRecommend(trainingResourceVo, user);
        return ResultUtils.success();
    }

    /**
     * 返回首页(轻应用)的资源查询接口
     * @param param resourceQueryParam
     * @return resource
     */
    @PostMapping("/getFirstPageResourceByPage")
    public Result<Page<TrainingResourceVo>> getFirstPageResourceByPage(@RequestBody ResourceQueryParam param) {
        Users user = ContextUtil.getUser();
        // This and the two endpoints below pass the body through without applying any defaults,
        // unlike the resource-center query.
        return resourceService.getFirstPageResourceByPage(param, user);
    }

    /**
     * 查询我的资源
     * @param param resourceQueryParam
     * @return resources
     */
    @PostMapping("/getMyResourceByPage")
    public Result<Page<TrainingResourceVo>> getMyResourceByPage(@RequestBody ResourceQueryParam param) {
        Users user = ContextUtil.getUser();
        return resourceService.getMyResourceByPage(param, user);
    }

    /**
     * 查询我的收藏资源
     * @param param resourceQueryParam
     * @return resources
     */
    @PostMapping("/getMyCollectResourceByPage")
    public Result<Page<TrainingResourceVo>> getMyCollectResourceByPage(@RequestBody ResourceQueryParam param) {
        Users user = ContextUtil.getUser();
        return resourceService.getMyCollectResourceByPage(param, user);
    }

    /**
     * 查询我的学习历史(即我的学习)
     * @param param queryParam
     * @return resources
     */
    @PostMapping("/getMyHistoryResourceByPage")
    public Result<Page<TrainingResourceVo>> getMyHistoryResourceByPage(@RequestBody ResourceQueryParam param) {
        Users user = ContextUtil.getUser();
        return resourceService.getMyHistoryResourceByPage(param, user);
    }





}
