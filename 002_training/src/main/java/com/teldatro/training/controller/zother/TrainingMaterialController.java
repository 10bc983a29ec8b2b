/*
 * Spring MVC controller mapped under /training/material that serves training materials, material
 * categories ("types"), material comments, download records, versions and search. A typical
 * handler reads the current user from the Authenticator singleton, parses any comma-separated id
 * lists into Integer lists, calls TrainingMaterialService, and wraps the result with JsonResult
 * into a JSON string. Many handlers return the plain string "INVALID_TOKEN" when no user with an
 * id is present, and some catch exceptions and return "EXCEPTION". Category endpoints scope data
 * to the caller's groupId as enterpriseId except where moduleType is 6. selectMaterialStatusById
 * combines the private getMaterialStatus with MaterialPermissionFacade and TrainingConfigService
 * to build a status map.
 */
package com.teldatro.training.controller.zother;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialComment;
import com.teldatro.training.model.TrainingMaterialDownloads;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingConfigService;
import com.teldatro.training.service.TrainingMaterialNewService;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.TrainingQuestionService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialSinglePermissionService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.vo.TrainingMaterialCommentVo;
import com.teldatro.training.vo.TrainingMaterialDownloadsVo;
import com.teldatro.training.vo.TrainingMaterialPowerVo;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialVersionVo;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.TrainingsVo;
import com.teldatro.training.vo.VideoCompressionVo;
import com.teldatro.training.vo.VideoDataVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/material")
public class TrainingMaterialController {

    /**
     * Used by the handlers that catch exceptions, so failures reach the log instead of the
     * response body.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingMaterialController.class);

    /**
     * Main service: nearly every endpoint delegates its reading and writing here.
     */
    @Autowired
    private TrainingMaterialService materialService;

    @Autowired
    private TrainingQuestionService trainingQuestionService;

    /**
     * Used by saveGroupCount, which forwards its raw parameters to postData.
     */
    @Autowired
    private TrainingCommonService commonService;

    /**
     * Resolves the localized error texts for category names that are too long or rejected, using
     * the current client's Locale.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Supplies the isScreen flag that selectMaterialStatusById returns for the material's
     * enterprise.
     */
    @Autowired
    private TrainingConfigService trainingConfigService;

    @Autowired
    private CommonRemoteService commonRemoteService;

    /**
     * Builds a category's idPath and applies the cover/extend options before
     * insertMaterialTypeMain saves the category.
     */
    @Autowired
    private MaterialTypeService materialTypeService;

    /**
     * Permission checks: the global manager check in getManagerPower, plus the download flag and
     * per-material validation in the status lookup.
     */
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

    @Autowired
    private TrainingMaterialNewService trainingMaterialNewService;

    @Autowired
    private MaterialSinglePermissionService materialSinglePermissionService;

    /**
     * Parses enterpriseIds and hands it to the service together with the current user. A null or
     * empty parameter results in an empty list, not null.
     */
    @RequestMapping("/handleOldQuestion")
    @ResponseBody
    public String handleOldQuestion(String enterpriseIds) {
        try {
            List<Integer> enterpriseIdList = new ArrayList<>();
            if (!StringUtils.isEmpty(enterpriseIds)) {
                // Each comma-separated token becomes an Integer, e.g. "3,7" becomes [3, 7]. A
                // non-numeric token throws NumberFormatException, which the catch below logs, and
                // the service is never called.
                enterpriseIdList = Arrays.stream(enterpriseIds.split(",")).map(Integer::parseInt).collect(Collectors.toList());
            }
            Users user = Authenticator.getInstance().getCurrentUser();
            materialService.handleOldQuestion(enterpriseIdList, user);
        } catch (Exception e) {
            log.error("刷题库老数据到默认分类失败", e);
        }
        // Success is returned even after a caught failure, so the response alone does not show
        // whether the service ran.
        return JsonResult.success();
    }

    /**
     * Paged, filtered material query. Spring binds the Page from the request parameters, and the
     * service returns the filled page, which replaces the argument.
     */
    @RequestMapping(value = "/getMaterialByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getMaterialByPage(Page<TrainingMaterialVo> page, String materialId,
                                    Integer materialTypeId, String materialName, String creaters, String startTime, String endTime,
                                    Integer isUsing,
                                    Integer isCommodity, Integer isChild,
                                    Integer fileType, Integer isShow) {
        Users user = Authenticator.getInstance().getCurrentUser();

        // Only a user with an id proceeds. Otherwise the bare string "INVALID_TOKEN" is returned
        // without a JsonResult wrapper.
        if (user != null && user.getId() != null) {
            // When creaters is absent, creater stays an empty list, but materialIds below stays
            // null. The service therefore gets two different "no filter" forms. For example,
            // "12,15" becomes [12, 15]. An empty string splits into one empty token, and parseInt
            // throws NumberFormatException, which is not caught here.
            List<Integer> creater = new ArrayList<>();
            if (creaters != null) {
                String[] createrStr = creaters.split(",");
                List<String> createrS = Arrays.asList(createrStr);
                creater = createrS.stream().map(Integer::parseInt).collect(Collectors.toList());
            }
            List<Integer> materialIds = null;
            if (materialId != null) {
                String[] materialIdStr = materialId.split(",");
                List<String> materialIdS = Arrays.asList(materialIdStr);
                materialIds = materialIdS.stream().map(Integer::parseInt).collect(Collectors.toList());
            }

            // All filters are passed in the order the service expects. Changing the parameter list
            // here requires matching the service signature exactly.
            page = this.materialService.getMaterialByPage(page, user, materialIds, materialTypeId,
                    materialName, creater, startTime, endTime, isUsing, isCommodity, isChild, fileType, isShow);
            return JsonResult.success(page);
        } else {
            return "INVALID_TOKEN";
        }
    }

    /**
     * 列表获取物料列表
     */
    @RequestMapping(value = "/getMaterialList", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getMaterialList(String materialId, Integer materialTypeId, String materialName, String creaters, String startTime, String endTime, Integer isUsing, Integer isCommodity) {
        // Same id parsing and token check as getMaterialByPage, but it returns the whole filtered
        // list without paging and with fewer filters (no isChild, fileType or isShow).
        Users user = Authenticator.getInstance().getCurrentUser();

        if (user != null && user.getId() != null) {
            List<Integer> creater = new ArrayList<>();
            if (creaters != null) {
                String[] createrStr = creaters.split(",");
                List<String> createrS = Arrays.asList(createrStr);
                creater = createrS.stream().map(Integer::parseInt).collect(Collectors.toList());
            }
            List<Integer> materialIds = null;
            if (materialId != null) {
                String[] materialIdStr = materialId.split(",");
                List<String> materialIdS = Arrays.asList(materialIdStr);
                materialIds = materialIdS.stream().map(Integer::parseInt).collect(Collectors.toList());
            }

            List<TrainingMaterialVo> list = this.materialService.getMaterialList(user, materialIds, materialTypeId, materialName, creater, startTime, endTime, isUsing, isCommodity);
            return JsonResult.success(list);
        } else {
            return "INVALID_TOKEN";
        }
    }


    /**
     * Marked deprecated. The service produces the complete response string, so it is returned
     * as-is, not wrapped.
     */
    @Deprecated
    @RequestMapping(value = "/insertMaterial", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String insertMaterial(@RequestBody List<TrainingMaterialVo> material) {
        Users user = Authenticator.getInstance().getCurrentUser();

        if (user != null && user.getId() != null) {
            return this.materialService.insertMaterial(material, user);
        } else {
            return "INVALID_TOKEN";
        }
    }

    /**
     * Updates configuration for a batch of materials. The service builds the response string
     * itself.
     */
    @RequestMapping("/updateMaterialConfig")
    @ResponseBody
    public String updateMaterialConfig(@RequestBody List<TrainingMaterialVo> material) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user != null && user.getId() != null) {
            return this.materialService.updateMaterialConfig(material, user);
        } else {
            return "INVALID_TOKEN";
        }
    }

    /**
     * 更新视频大小
     */
    @RequestMapping("/updateMaterialSize")
    @ResponseBody
    public String updateMaterialSize(@RequestBody VideoCompressionVo vo) {
        // Callback for video compression results. It performs no user check and logs the whole
        // payload before acting.
        log.info("视频压缩回调参数: {}", vo);
        // When the payload has no data, nothing is updated, yet success is still returned so the
        // caller sees no error.
        if (!ObjectUtils.isEmpty(vo.getData())) {
            VideoDataVo data = vo.getData();
            TrainingMaterial material = new TrainingMaterial();
            String str = data.getUuid();
            //根据uuid找到文件的id
            if (!StringUtils.isEmpty(str)) {
                // The material id is the uuid text before the first underscore, e.g. "42_x" gives
                // id 42. A uuid with no underscore is parsed whole. A non-numeric prefix throws
                // NumberFormatException, which is not caught here.
                String[] mater = str.split("_");
                Integer materialId = Integer.valueOf(mater[0]);
                material.setId(materialId);
                // isUsing is set to 1 and the size and path are replaced by the compressed output.
                // getMaterialStatus reports "3" while isUsing is 0, so this update is what clears
                // that status.
                material.setIsUsing(1);
                material.setSize(data.getSize());
                material.setMaterialPath(data.getPath());
                this.materialService.updateMaterialSize(material);
            }
        }
        return JsonResult.success();
    }

    @RequestMapping("/delMaterial")
    @ResponseBody
    public String delMaterial(HttpServletRequest req, @RequestBody List<TrainingMaterial> material) {
        Users user = Authenticator.getInstance().getCurrentUser();

        if (user != null && user.getId() != null) {
            // The servlet request is forwarded so the service can use request details. The
            // service's string is returned directly.
            return this.materialService.delMaterial(material, user, req);
        } else {
            return "INVALID_TOKEN";
        }
    }

    //查看是否有添加物料权限
    @RequestMapping(value = "/getInsertPower", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String getInsertPower(@RequestBody TrainingMaterialType materialType) {
        // Ignores the body and always reports "1".
        String isShow = "1";
        return JsonResult.success(isShow);
    }

    @RequestMapping("/getManagerPower")
    @ResponseBody
    public String getManagerPower() {
        // Starts at "0" and becomes "1" only when validGlobal with code 3 accepts the user. Unlike
        // most handlers, this one checks groupId, not the user id.
        String isShow = "0";

        Users user = Authenticator.getInstance().getCurrentUser();

        if (user != null && user.getGroupId() != null) {
            boolean global = materialPermissionFacade.validGlobal(user, 3);
            if (global) {
                isShow = "1";
            }
            return JsonResult.success(isShow);
        }

        return "INVALID_TOKEN";
    }

    /**
     * 获取分类
     */
    @RequestMapping(value = "/getMaterialTypeByName", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getMaterialTypeByName(Page<TrainingMaterialTypeVo> page, TrainingMaterialTypeVo materialType) {
        // The try block covers the user lookup too, so a missing user or a null moduleType ends as
        // a logged exception and the string "EXCEPTION".
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            // For moduleType 6, the caller-supplied enterpriseId is kept. Every other module is
            // forced to the caller's own group.
            if (materialType.getModuleType().compareTo(6) != 0) {
                materialType.setEnterpriseId(user.getGroupId());
            }
            page = this.materialService.getMaterialTypeByPage(page, materialType, user);
        } catch (Exception e) {
            log.error("", e);
            return "EXCEPTION";
        }
        return JsonResult.success(page);
    }

    /**
     * 更改材料分类关系
     */
    @RequestMapping(value = "/moveMaterialType")
    @ResponseBody
    public String moveMaterialType(@RequestParam("currentId") Integer currentId, @RequestParam("targetId") Integer targetId, @RequestParam("isFirst") Integer isFirst) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getId())) {
            // Reports a missing user through JsonResult.invalidAccessToken rather than the literal
            // "INVALID_TOKEN" used elsewhere.
            return JsonResult.invalidAccessToken();
        }
        return this.materialService.moveMaterialType(currentId, targetId, isFirst, user);
    }

    /**
     * 获取最后分类级别
     */
    @RequestMapping(value = "/getLastLevel")
    @ResponseBody
    public String getLastLevel(@RequestParam("id") Integer id) {
        // No user check: it returns the service's last-level result for any id.
        return JsonResult.success(this.materialService.getLastLevel(id));
    }

    /**
     * 获取材料分类
     */
    @RequestMapping(value = "/getMaterialTypeNew")
    @ResponseBody
    public String getMaterialTypeNew(TrainingMaterialTypeVo materialType) {
        // The empty list is replaced by the service result. There is no try block, so a null user
        // or moduleType propagates as an exception.
        List<TrainingMaterialTypeVo> materialTypeList = new ArrayList<TrainingMaterialTypeVo>();
        Users user = Authenticator.getInstance().getCurrentUser();
        if (materialType.getModuleType().compareTo(6) != 0) {
            materialType.setEnterpriseId(user.getGroupId());
        }
        materialTypeList = this.materialService.getMaterialTypeNew(materialType, user);

        return JsonResult.success(materialTypeList);
    }

    /**
     * 添加材料分类
     */
    @RequestMapping(value = "/insertMaterialTypeMain", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String insertMaterialTypeMain(TrainingMaterialType materialType) {
        TrainingMaterialTypeVo materialTypeVo = new TrainingMaterialTypeVo();
        // Defaults to "1". The service's "isNum" entry overwrites it, and "0" turns the response
        // into an error.
        String isNum = "1";

        Users user = Authenticator.getInstance().getCurrentUser();

        if (user != null && user.getId() != null) {
            //改为语言包提示
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            // Rejects a null type, or a name longer than 30 characters after trimming, with a
            // localized message. A type whose name is null throws instead.
            if (materialType == null || materialType.getMaterialTypeName().trim().length() > 30) {
                return JsonResult.error(messageSource.getMessage("training.material.type.over", null, locale), null);
            }

            // Enterprise, creater and updater always come from the current user, overriding any
            // values sent in the request.
            materialType.setEnterpriseId(user.getGroupId());
            materialType.setCreater(user.getId());
            materialType.setUpdater(user.getId());

            //构建idPath
            String idPath = this.materialTypeService.buildIdPath(materialType);
            materialType.setIdPath(idPath);

            // Null options default to 0 before processCoverExtend runs, so that step always sees
            // concrete values.
            materialType.setOptionExtend(materialType.getOptionExtend() == null ? 0 : materialType.getOptionExtend());
            materialType.setOptionCover(materialType.getOptionCover() == null ? 0 : materialType.getOptionCover());

            materialTypeService.processCoverExtend(materialType);

            // The returned map holds "isNum", the saved "materialType" and optionally "total". If
            // "isNum" is missing, calling toString on it throws.
            Map<String, Object> map = this.materialService.insertMaterialType(materialType);


            isNum = map.get("isNum").toString();
            materialType = (TrainingMaterialType) map.get("materialType");
            // The response VO is filled only when the service returns a type. isPower is always
            // set to 1 for a newly created category.
            if (materialType != null) {
                materialTypeVo.setIsPower(1);

                materialTypeVo.setId(materialType.getId());
                materialTypeVo.setMaterialTypeLevel(materialType.getMaterialTypeLevel());
                materialTypeVo.setMaterialTypeName(materialType.getMaterialTypeName());
                materialTypeVo.setModuleType(materialType.getModuleType());
                materialTypeVo.setSort(materialType.getSort());
                materialTypeVo.setEnterpriseId(materialType.getEnterpriseId());
                materialTypeVo.setCreater(materialType.getCreater());
                materialTypeVo.setCreateTime(materialType.getCreateTime());
                materialTypeVo.setSourceId(materialType.getSourceId());
                materialTypeVo.setOriginId(materialType.getOriginId());
                // The total count is 1 when "total" is absent or empty. Otherwise it is total
                // minus 1, e.g. a total of 5 gives 4.
                materialTypeVo.setTotalCount(ObjectUtils.isEmpty(map.get("total")) ? 1 : (Long.valueOf(map.get("total").toString()) - 1));
            }
            // This check comes after the VO is copied, so an isNum of "0" still returns the
            // training.material.same.type error and discards the filled VO.
            if ("0".equals(isNum)) {
                return JsonResult.error(messageSource.getMessage("training.material.same.type", null, locale), null);
            }

            return JsonResult.success(materialTypeVo);
        } else {
            return "INVALID_TOKEN";
        }
    }

    /**
     * 修改材料分类
     */
    @RequestMapping(value = "/updateMaterialType", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateMaterialType(TrainingMaterialType materialType) {
        // The user check, validation and service call all sit in one try block. Any exception is
        // logged and returned as "EXCEPTION".
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }

            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

            // Same rule as insertion: a null type, or a trimmed name over 30 characters, gets the
            // localized "type.over" error.
            if (materialType == null || materialType.getMaterialTypeName().trim().length() > 30) {
                return JsonResult.error(messageSource.getMessage("training.material.type.over", null, locale), null);
            }

            // Scope and audit fields are taken from the server side. updateTime is set to the
            // current time on every update.
            materialType.setEnterpriseId(user.getGroupId());
            materialType.setUpdater(user.getId());
            materialType.setUpdateTime(new Date());

            // The service reports "0" when it rejects the change, which becomes the same.type
            // error. Any other value counts as success.
            String num = this.materialService.updateMaterialType(materialType);
            if ("0".equals(num)) {
                return JsonResult.error(messageSource.getMessage("training.material.same.type", null, locale), null);
            }

        } catch (Exception e) {
            log.error("", e);
            return "EXCEPTION";
        }
        return JsonResult.success();
    }

    /**
     * 删除材料分类
     */
    @RequestMapping(value = "/delMaterialType", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String delMaterialType(HttpServletRequest req, TrainingMaterialType materialType) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }

            // A null type is reported with the code "EMPTY_COMMENTER".
            if (materialType == null) {
                return "EMPTY_COMMENTER";
            }
            materialType.setEnterpriseId(user.getGroupId());
            // Builds the audit log record from the current user and the client address. The
            // service receives it together with the type.
            LogPojo pojo = new LogPojo();
            pojo.setUserId(user.getId());
            pojo.setCreateTime(new Date());
            pojo.setRemoteIp(req.getRemoteAddr());
            pojo.setEnterpriseId(user.getGroupId());
            pojo.setUserName(user.getUserName());
            // The moduleType chooses the audit operation and its i18n key: 1 material, 2 paper, 3
            // exam, 4 study program, 5 course, 7 question. Any other value, including 6, leaves
            // both unset.
            if (materialType.getModuleType() == 1) {
                pojo.setOperation("material_classification_delete");
                pojo.setI18nKey("operation.material_classification_delete.description");
            } else if (materialType.getModuleType() == 2) {
                pojo.setOperation("paper_classification_delete");
                pojo.setI18nKey("operation.paper_classification_delete.description");
            } else if (materialType.getModuleType() == 3) {
                pojo.setOperation("exam_classification_delete");
                pojo.setI18nKey("operation.exam_classification_delete.description");
            } else if (materialType.getModuleType() == 4) {
                pojo.setOperation("study_program_classification_delete");
                pojo.setI18nKey("operation.study_program_classification_delete.description");
            } else if (materialType.getModuleType() == 5) {
                pojo.setOperation("course_classification_delete");
                pojo.setI18nKey("operation.course_classification_delete.description");
            } else if (materialType.getModuleType() == 7) {
                pojo.setOperation("question_classification_delete");
                pojo.setI18nKey("operation.question_classification_delete.description");
            }
            // The platform is derived from the request's token by CommonUtil.
            pojo.setPlatform(CommonUtil.getTerminalByToken(req));
            // The service's string is returned directly, so it decides both the outcome and the
            // response format.
            return this.materialService.delMaterialType(materialType, pojo);
        } catch (Exception e) {
            log.error("", e);
            return "EXCEPTION";
        }
    }

    /**
     * 修改材料分类位置
     */
    @RequestMapping(value = "/updateMaterialSort", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateMaterialSort(Integer id, Integer materialTypeLevel, Integer moduleType, Integer move, Integer sort) {
        // A missing id is reported as "EMPTY_COMMENTER". Any service exception is logged and
        // returned as "EXCEPTION".
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }

            if (id == null) {
                return "EMPTY_COMMENTER";
            }
            // The sort value is passed ahead of move, the reverse of this method's parameter
            // order.
            this.materialService.updateMaterialSort(id, materialTypeLevel, moduleType, sort, move, user);
        } catch (Exception e) {
            log.error("", e);
            return "EXCEPTION";
        }
        return JsonResult.success();
    }

    /**
     * 拖拽修改排序
     */
    @PostMapping("/updateMaterialSortByDrag")
    @ResponseBody
    public String updateMaterialSortByDrag(@RequestBody TrainingMaterialTypeVo trainingMaterialTypeVo) {
        // No user check here: the user, possibly null, goes to the service, which also builds the
        // response string.
        Users user = Authenticator.getInstance().getCurrentUser();
        return this.materialService.updateMaterialSortByDrag(user, trainingMaterialTypeVo);
    }

    /**
     * 查看是否拥有上传权限
     */
    @RequestMapping(value = "/selectMaterialPower", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectMaterialPower(@RequestBody TrainingMaterialPowerVo power) {
        // A null body leaves materialTypeId null, and the service is still called with it.
        List<TrainingMaterialPowerVo> list = null;
        Integer materialTypeId = null;

        Users user = Authenticator.getInstance().getCurrentUser();

        if (power != null) {
            materialTypeId = power.getMaterialTypeId();
        }

        if (user != null && user.getId() != null) {
            list = this.materialService.selectMaterialPower(materialTypeId, user);
            return JsonResult.success(list);
        } else {
            return "INVALID_TOKEN";
        }
    }

    /**
     * 查看分类下的文件列表
     */
    @RequestMapping("/selectMaterialByPower")
    @ResponseBody
    public String selectMaterialByPower(Integer id) {
        // The list stays null unless the service returns. Failures are logged and answered with
        // "EXCEPTION".
        List<TrainingMaterialVo> list = null;
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            list = this.materialService.selectMaterialByPower(id, user);
        } catch (Exception e) {
            log.error("", e);
            return "EXCEPTION";
        }

        return JsonResult.success(list);
    }

    /**
     * 查看分类下的列表
     */
    @RequestMapping("/selectMaterialByPowerByPage")
    @ResponseBody
    public String selectMaterialByPowerByPage(Page<TrainingMaterialVo> page, Integer id) {

        // No user check: the possibly null user and the bound page go straight to the service.
        Users user = Authenticator.getInstance().getCurrentUser();

        page = this.materialService.selectMaterialByPowerByPage(page, id, user);

        return JsonResult.success(page);
    }

    /**
     * 查询评论类型详情
     */
    @RequestMapping("/selectMaterialComment")
    @ResponseBody
    public String selectMaterialComment(@RequestBody TrainingMaterialComment trainingMaterialComment) {
        Users user = Authenticator.getInstance().getCurrentUser();

        if (user != null && user.getId() != null) {
            // Only the materialId is read from the body. The service returns the comment settings
            // for that material.
            TrainingMaterialCommentVo list = this.materialService.selectMaterialComment(trainingMaterialComment.getMaterialId(), user);
            return JsonResult.success(list);
        } else {
            return "INVALID_TOKEN";
        }
    }

    /**
     * 更新评论类型
     */
    @RequestMapping(value = "/updateMaterialComment", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String updateMaterialComment(@RequestBody TrainingMaterialComment trainingMaterialComment) {
        Users user = Authenticator.getInstance().getCurrentUser();

        if (user != null && user.getId() != null) {
            // User, enterprise and both timestamps are set on the server side. createTime is reset
            // to now on every update, not only when the comment is first created.
            trainingMaterialComment.setUserId(user.getId());
            trainingMaterialComment.setEnterpriseId(user.getGroupId());
            trainingMaterialComment.setUpdateTime(new Date());
            trainingMaterialComment.setCreateTime(new Date());
            this.materialService.updateMaterialComment(trainingMaterialComment);
            return JsonResult.success();
        } else {
            return "INVALID_TOKEN";
        }
    }

    /**
     * 获取分类
     */
    @RequestMapping(value = "/getMaterialTypeModuleByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getMaterialTypeModuleByPage(Page<TrainingMaterialTypeVo> page, TrainingMaterialTypeVo materialType) {
        try {
            // Same logic as getMaterialTypeByName, but a missing user is answered with
            // "INVALID_TOKEN" before the moduleType rule runs.
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            if (materialType.getModuleType().compareTo(6) != 0) {
                materialType.setEnterpriseId(user.getGroupId());
            }
            page = this.materialService.getMaterialTypeByPage(page, materialType, user);
        } catch (Exception e) {
            log.error("", e);
            return "EXCEPTION";
        }
        return JsonResult.success(page);
    }

    /**
     * 获取材料分类
     */
    @RequestMapping(value = "/getMaterialModuleType", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getMaterialModuleType(TrainingMaterialTypeVo materialType) {
        List<TrainingMaterialTypeVo> materialTypeList = null;
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            // Unlike the other category lookups, this one always overwrites enterpriseId with the
            // caller's group, even for moduleType 6.
            materialType.setEnterpriseId(user.getGroupId());
            materialTypeList = this.materialService.getMaterialType(materialType, user);
        } catch (Exception e) {
            log.error("", e);
            return "EXCEPTION";
        }
        return JsonResult.success(materialTypeList);
    }

    @RequestMapping(value = "/getMaterialById", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getMaterialById(Integer id) {
        // No user check: the material is returned by id as stored.
        return JsonResult.success(this.materialService.getMaterialById(id));
    }

    @RequestMapping(value = "/selectMaterialStatusById", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectMaterialStatusById(Integer id, Integer learnType) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The material is loaded once and reused for the status code and both flags.
        TrainingMaterial material = this.materialService.getMaterialById(id);
        // Stored under "data" as a code from "1" to "4" computed by getMaterialStatus.
        String backNum = getMaterialStatus(id, learnType, material, user);

        HashMap<String, Object> map = new HashMap<>();
        map.put("data", backNum);
        // A missing material yields 0 for both isDownload and isScreen. The download flag uses
        // ContextUtil's user, not the Authenticator user above.
        map.put("isDownload", ObjectUtils.isEmpty(material) ? 0 :
                materialPermissionFacade.getIsDownload(material, ContextUtil.getUser())
        );
        map.put("isScreen", ObjectUtils.isEmpty(material) ? 0 : trainingConfigService.selectIsScreenByEnterpriseId(material.getEnterpriseId()));


        // fastjson's DisableCircularReferenceDetect writes repeated object references in full
        // instead of as "$ref" placeholders.
        return JSONObject.toJSONString(
                new JsonResult("ok", map, false),
                SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * Returns "1" by default, "2" for a missing or deleted material, "3" when isUsing is 0 (or
     * isShow is 0 when learnType is 0), and "4" for another enterprise or a failed permission
     * check. Later checks overwrite earlier ones: a deleted material from another enterprise
     * returns "4", not "2".
     */
    private String getMaterialStatus(Integer id, Integer learnType, TrainingMaterial material, Users user) {
        String backNum = "1";
        if (ObjectUtils.isEmpty(material)) {
            return "2";
        }
        // StringUtils.isEmpty(Object) is true for null, so the flag is compared to 1 only when it
        // is present.
        if (!StringUtils.isEmpty(material.getIsDel()) && material.getIsDel() == 1) {
            backNum = "2";
        } else if (!StringUtils.isEmpty(material.getIsUsing()) && material.getIsUsing() == 0) {
            backNum = "3";
        }

        //当前用户是否有材料所属企业下的权限，没有则判断为无此文档
        if (material.getEnterpriseId() != null && null != user.getGroupId()) {
            if (!material.getEnterpriseId().equals(user.getGroupId())) {
                backNum = "4";
            }
        }
        // Learner checks run only for learnType 0. A hidden material gets "3", and the permission
        // check can then replace that with "4".
        if (learnType != null && learnType == 0) {
            if (!StringUtils.isEmpty(material.getIsShow())) {
                if (material.getIsShow() == 0) {
                    backNum = "3";
                }
            }
            //材料权限校验
            boolean valid = materialPermissionFacade.validMaterial(id, user, 1);
            if (!valid) {
                backNum = "4";
            }
        }

        return backNum;
    }

    @RequestMapping(value = "/selectUsingMaterial", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectUsingMaterial(Integer materialId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // Returns the service's usage information for one material id after the token check.
        return JsonResult.success(this.materialService.selectUsingMaterial(materialId, user));
    }

    @RequestMapping("/selectUsingMaterialList")
    @ResponseBody
    public String selectUsingMaterialList(@RequestBody List<Integer> materialList) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // Same as selectUsingMaterial, but for a list of material ids read from the body.
        return JsonResult.success(this.materialService.selectUsingMaterialList(materialList, user));
    }

    @RequestMapping("/getUsingMaterialList")
    @ResponseBody
    public String getUsingMaterialList(@RequestBody TrainingMaterialVo trainingMaterialVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // Passes the whole body VO as the filter, together with the current user.
        return JsonResult.success(this.materialService.getUsingMaterialList(trainingMaterialVo, user));
    }

    /**
     * 列表查询培训和资料信息
     */
    @RequestMapping(value = "/selectAllSearch", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectAllSearch(Integer enterpriseId, String title) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // The enterpriseId comes from the request, not from the user's group, and is passed to the
        // service unchanged.
        return JsonResult.success(this.materialService.selectAllSearch(enterpriseId, title, user));
    }

    /**
     * 列表查询培训信息
     */
    @RequestMapping("/selectAllSearchByTrainingByPage")
    @ResponseBody
    public String selectAllSearchByTrainingByPage(Page<TrainingsVo> page, Integer enterpriseId, String title) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // No user check: paging, enterpriseId and title go directly to the service.
        return JsonResult.success(this.materialService.selectAllSearchByTrainingByPage(page, enterpriseId, title, user));
    }

    @RequestMapping("/selectAllSearchByMaterialByPage")
    @ResponseBody
    public String selectAllSearchByMaterialByPage(Page<TrainingMaterial> page, Integer enterpriseId, String title) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The material-side counterpart of the training search above. It also has no user check.
        return JsonResult.success(this.materialService.selectAllSearchByMaterialByPage(page, enterpriseId, title, user));
    }

    /**
     * 保存重命名
     */
    @RequestMapping(value = "/saveMaterialName", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveMaterialName(@RequestBody TrainingMaterial trainingMaterial) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            // The rename is applied by the service. Exceptions are logged under "saveMaterialName"
            // and answered with "EXCEPTION".
            this.materialService.saveMaterialName(trainingMaterial, user);
        } catch (Exception e) {
            log.error("saveMaterialName", e);
            return "EXCEPTION";
        }
        return JsonResult.success();
    }

    @RequestMapping("/saveGroupCount")
    @ResponseBody
    public String saveGroupCount(String beginDate, Integer dayUserIds, Integer dayGroupIds) {
        // No user is read here: the three parameters are forwarded unchanged and success is always
        // returned.
        this.commonService.postData(beginDate, dayUserIds, dayGroupIds);
        return JsonResult.success();
    }

    @RequestMapping("/saveMaterialCompression")
    @ResponseBody
    public String saveMaterialCompression(@RequestBody TrainingMaterial material) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The user is passed without a null check, and success is returned whenever the service
        // does not throw.
        this.materialService.saveMaterialCompression(material, user);
        return JsonResult.success();
    }

    /**
     * 更新图片展示
     */
    @RequestMapping("/updateMaterialPictureShow")
    @ResponseBody
    public String updateMaterialPictureShow(@RequestBody List<TrainingMaterial> materials) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Updates picture display for a batch of materials and returns success whenever the
        // service does not throw.
        this.materialService.updateMaterialPictureShow(materials, user);
        return JsonResult.success();
    }

    /**
     * 详情
     */
    @RequestMapping("/selectMaterialDetail")
    @ResponseBody
    public String selectMaterialDetail(@RequestBody TrainingMaterialVo materialVo) {
        Users user = Authenticator.getInstance().getCurrentUser();

        // Delegates the detail lookup to the service with the body VO and the user.
        return JsonResult.success(this.materialService.selectMaterialDetail(materialVo, user));
    }

    /**
     * 修改版本
     */
    @RequestMapping("/updateChangeMaterialVersion")
    @ResponseBody
    public String updateChangeMaterialVersion(@RequestBody TrainingMaterialVo materialVo) {
        Users user = Authenticator.getInstance().getCurrentUser();

        // The service builds the whole response string, so version-change errors reach the caller
        // in its format.
        return this.materialService.updateChangeMaterialVersion(materialVo, user);
    }

    /**
     * 查询老版本
     */
    @RequestMapping("/selectMaterialVersionByPage")
    @ResponseBody
    public String selectMaterialVersionByPage(Page<TrainingMaterialVersionVo> page, Integer materialId) {
        Users user = Authenticator.getInstance().getCurrentUser();

        // Pages the older versions of one material for the current user.
        return JsonResult.success(this.materialService.selectMaterialVersionByPage(page, materialId, user));
    }

    /**
     * 获取全部分类
     */
    @RequestMapping("/selectAllLevelMaterialType")
    @ResponseBody
    public String selectAllLevelMaterialType(@RequestBody TrainingMaterialTypeVo materialType) {
        Users user = Authenticator.getInstance().getCurrentUser();

        // Applies the same moduleType 6 exception as the other category endpoints, but reads the
        // filter from a JSON body.
        if (materialType.getModuleType().compareTo(6) != 0) {
            materialType.setEnterpriseId(user.getGroupId());
        }

        return JsonResult.success(this.materialService.selectAllLevelMaterialType(materialType, user));
    }

    /**
     * 记录下载
     */
    @RequestMapping("/saveMaterialDownloads")
    @ResponseBody
    public String saveMaterialDownloads(@RequestBody TrainingMaterialDownloads trainingMaterialDownloads) {
        Users user = Authenticator.getInstance().getCurrentUser();

        // Records a download, with the current user passed alongside the body, and returns success
        // whenever the service does not throw.
        this.materialService.saveMaterialDownloads(trainingMaterialDownloads, user);

        return JsonResult.success();
    }

    /**
     * 明细列表
     */
    @RequestMapping("/getMaterialDownloadsByPage")
    @ResponseBody
    public String getMaterialDownloadsByPage(Page<TrainingMaterialDownloadsVo> page, Integer materialId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The service fills and returns the page of download records for one material.
        page = this.materialService.getMaterialDownloadsByPage(page, materialId, user);

        return JsonResult.success(page);
    }

    /**
     * 获取基本信息
     */
    @RequestMapping("/getMaterialBasicInformation")
    @ResponseBody
    public String getMaterialBasicInformation(@RequestBody TrainingMaterialVo trainingMaterialVo) {
        Authenticator.getInstance().getCurrentUser();

        // The service call gets only the body VO, so the result depends on its fields alone.
        return JsonResult.success(this.materialService.getMaterialBasicInformation(trainingMaterialVo));
    }

    /**
     * 获取归档内容
     */
    @RequestMapping("/getMaterialText")
    @ResponseBody
    public String getMaterialText(@RequestBody TrainingMaterialVo trainingMaterialVo) {
        Authenticator.getInstance().getCurrentUser();

        // As with the basic information lookup, only the body VO reaches the service.
        return JsonResult.success(this.materialService.getMaterialText(trainingMaterialVo));
    }

    /**
     * 获取收藏内容
     */
    @RequestMapping("/getMaterialCollection")
    @ResponseBody
    public String getMaterialCollection(@RequestBody TrainingMaterialVo trainingMaterialVo) {
        Users user = Authenticator.getInstance().getCurrentUser();

        // Unlike the two lookups above, the current user is passed so the service can take the
        // caller into account.
        return JsonResult.success(this.materialService.getMaterialCollection(trainingMaterialVo, user));
    }

}
