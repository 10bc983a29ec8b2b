/*
 * Manages products, which are TrainingMaterial rows flagged as commodities: reading, creating,
 * editing and soft-deleting them, plus bulk Excel imports of product categories and of products.
 * Create and edit share saveProductPicture and saveProductParameter, which replace a product's
 * picture and parameter rows as a whole. The product import inserts each valid row at once and
 * collects pictures and parameters to batch-insert at the end. Category permissions are checked
 * through MaterialPermissionFacade before writes, and error texts come from MessageSource in the
 * current client's locale. Results are JsonResult strings or maps holding an errorTypeList of
 * rejected rows.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialAttachMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialParameterMapper;
import com.teldatro.training.mapper.TrainingMaterialProductPictureMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialAttach;
import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingMaterialProductService;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialSinglePermissionService;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.OssHelper;
import com.teldatro.training.util.StorageModule;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.PictureData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 商品业务层
 */
@Service
public class  TrainingMaterialProductServiceImpl implements TrainingMaterialProductService {

    private final static Logger log = LoggerFactory.getLogger(TrainingMaterialProductServiceImpl.class);

    @Autowired
    private TrainingMaterialMapper materialMapper;

    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;

    @Autowired
    private TrainingMaterialProductPictureMapper materialProductPictureMapper;

    @Autowired
    private TrainingMaterialParameterMapper materialParameterMapper;

    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;

    /**
     * Resolves every user-facing error text by key; callers first fetch the locale from
     * Authenticator's current client.
     */
    @Autowired
    private MessageSource messageSource;

    @Autowired
    private TrainingMaterialService materialService;

    @Autowired
    private TrainingMaterialAttachMapper trainingMaterialAttachMapper;

    @Autowired
    private MaterialSinglePermissionService materialSinglePermissionService;

    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

    @Autowired
    private ResourceService resourceService;

    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;

    @Autowired
    private MaterialTypeService materialTypeService;

    /**
     * Prefix joined with the storage path from OssHelper to form the url saved for each imported
     * picture, so the stored url is this value followed by the path.
     */
    @Value("${ossUp.url}")
    private String ossUpUrl;

    @Value("${linuxDown.url}")
    private String linuxDownUrl;


    /**
     * Cover url given to every product created by importMaterialProduct, together with cover type
     * 3.
     */
    @Value("${training.material.product.picture}")
    private String productPicture;
    /**
     * 查询商品
     * @param materialVo
     * @param user
     * @return
     */
    @Override
    public String selectMaterialProduct(TrainingMaterialVo materialVo, Users user) {

        // Loads the stored material by the id in materialVo and copies its fields onto that same
        // object, so the payload is the caller's vo enriched in place. When no row matches, the vo
        // goes back exactly as passed in and no picture or parameter query runs.
        TrainingMaterial material = materialMapper.selectById(materialVo.getId());
        if(!ObjectUtils.isEmpty(material)){
            BeanUtils.copyProperties(material, materialVo);
            // A blank type id skips the lookup, so materialTypeName is not filled by this method.
            if(!StringUtils.isEmpty(material.getMaterialTypeId())){
                TrainingMaterialType materialType = materialTypeMapper.selectById(material.getMaterialTypeId());
                if(!ObjectUtils.isEmpty(materialType)){
                    materialVo.setMaterialTypeName(materialType.getMaterialTypeName());
                }
            }

            //查询商品主图跟详情图
            LambdaQueryWrapper<TrainingMaterialProductPicture> wrapper = new LambdaQueryWrapper<>();
            // Pictures come back ordered by sort and are split by pictureType: 1 goes to the main
            // list, 2 to the detail list, any other value is dropped. saveProductPicture numbers
            // main pictures first, so with two main and three detail pictures, sorts 1 and 2 land
            // in the main list and 3 to 5 in the detail list.
            wrapper.eq(TrainingMaterialProductPicture::getMaterialId, materialVo.getId())
                   .orderByAsc(TrainingMaterialProductPicture::getSort);
            List<TrainingMaterialProductPicture> pictureList = materialProductPictureMapper.selectList(wrapper);
            List<TrainingMaterialProductPicture> mainProductPictureList = new ArrayList<>();
            List<TrainingMaterialProductPicture> productPictureList = new ArrayList<>();
            if(!CollectionUtils.isEmpty(pictureList)){
                for(TrainingMaterialProductPicture picture : pictureList){
                    if(picture.getPictureType() == 1){
                        mainProductPictureList.add(picture);
                    }else if(picture.getPictureType() == 2){
                        productPictureList.add(picture);
                    }
                }
            }
            // Both lists are set even when empty, so an existing product is returned with non-null
            // picture lists.
            materialVo.setProductMainPictureList(mainProductPictureList);
            materialVo.setProductPictureList(productPictureList);

            //查询商品参数
            LambdaQueryWrapper<TrainingMaterialParameter> wrapper1 = new LambdaQueryWrapper<>();
            // Parameters are returned in stored sort order, which saveProductParameter assigns
            // from 1 in the order they were sent.
            wrapper1.eq(TrainingMaterialParameter::getMaterialId, materialVo.getId())
                    .orderByAsc(TrainingMaterialParameter::getSort);
            List<TrainingMaterialParameter> parameterList = materialParameterMapper.selectList(wrapper1);

            materialVo.setParameterList(parameterList);
        }

        return JsonResult.success(materialVo);
    }

    /**
     * 新增商品
     * @param materialVo
     * @param user
     * @return
     */
    @Override
    public String insertMaterialProduct(TrainingMaterialVo materialVo, Users user) {
        //获取当前语言环境
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // One timestamp is shared by the material, the category touch and the attachments, so they
        // record the same moment.
        Date now = new Date();
        // A null or empty vo skips all work and still reports success.
        if(!ObjectUtils.isEmpty(materialVo)){
            // The enterprise id must be set before the duplicate check, because
            // IsRepaetProductName limits its search to vo.getEnterpriseId().
            materialVo.setEnterpriseId(user.getGroupId());
            materialVo.setShowName(materialVo.getMaterialName());

            //判断商品编码是否重复
            Boolean isRepaet = IsRepaetProductName(materialVo);

            // A product code already used by a live commodity of the same enterprise rejects the
            // request before anything is written; a blank code never counts as a duplicate.
            if (isRepaet) {
                return JsonResult.error(messageSource.getMessage("training.material.goods.exist", null, locale), null);
            }
            // Marks the row as a commodity with file type 7, the same values the product import
            // writes; the duplicate check filters on isCommodity = 1.
            materialVo.setIsCommodity(1);
            materialVo.setShowName(materialVo.getMaterialName());
            materialVo.setFileType(7);

            // The target category must pass the facade check for this user under code 3, the same
            // code used by update and delete. On failure nothing has been inserted yet.
            boolean valid = materialPermissionFacade.validMaterialTypeId(
                user,
                3,
                materialVo.getMaterialTypeId()
            );
            if (!valid) {
                return JsonResult.error(messageSource.getMessage("training.material.power.data", null, locale), null);
            }

            materialVo.setCreater(user.getId());
            materialVo.setCreateTime(now);
            materialVo.setUpdater(user.getId());
            materialVo.setUpdateTime(now);
            // Insert comes first because every later step reads materialVo.getId() as the key for
            // pictures, parameters, attachments and the permission record, so they need the id
            // that insert sets on the object.
            materialMapper.insert(materialVo);

            // Touches the category with an object holding only its id, update time and updater, so
            // the category is marked as changed by this user when a product is added to it.
            if (materialVo.getMaterialTypeId() != null) {
                TrainingMaterialType materialTypeObject = new TrainingMaterialType();
                materialTypeObject.setId(materialVo.getMaterialTypeId());
                materialTypeObject.setUpdateTime(now);
                materialTypeObject.setUpdater(user.getId());
                materialTypeMapper.updateById(materialTypeObject);
            }
            // Registers the per-material permission for the new row; it needs the id assigned by
            // the insert above.
            materialSinglePermissionService.insertMaterial(materialVo);

            // Pictures and parameters go through the same replace-all helpers that update uses;
            // for a new id their delete step has nothing to remove.
            saveProductPicture(materialVo, user);

            saveProductParameter(materialVo, user);

            // Attachments are inserted one by one, each bound to the new material and the user's
            // enterprise, keeping whatever type the caller sent.
            List<TrainingMaterialAttach> attachList = materialVo.getTrainingMaterialAttachList();
            if(!CollectionUtils.isEmpty(attachList)){
                for(TrainingMaterialAttach attachVo : attachList){
                    attachVo.setMaterialId(materialVo.getId());
                    attachVo.setEnterpriseId(user.getGroupId());
                    attachVo.setCreateTime(now);
                    trainingMaterialAttachMapper.insert(attachVo);
                }
            }

        }

        return JsonResult.success();
    }


    /**
     * 编辑商品
     * @param materialVo
     * @param user
     * @return
     */
    @Override
    public String updateMaterialProduct(TrainingMaterialVo materialVo, Users user) {

        Date now = new Date();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        // As with insert, an empty vo skips everything and reports success.
        if(!ObjectUtils.isEmpty(materialVo)){

            materialVo.setEnterpriseId(user.getGroupId());
            materialVo.setUpdateTime(now);
            materialVo.setUpdater(user.getId());

            // showName follows materialName only when a name is sent, so an update without a name
            // keeps the stored display name.
            if (!StringUtils.isEmpty(materialVo.getMaterialName())) {
                materialVo.setShowName(materialVo.getMaterialName());
            }

            // The duplicate check runs only when a code is sent and differs from the stored one,
            // or none was stored. IsRepaetProductName does not exclude this product's own row, so
            // saving a product with its unchanged code would otherwise match itself.
            TrainingMaterial material = materialMapper.selectById(materialVo.getId());
            Boolean is = true;
            if (!StringUtils.isEmpty(materialVo.getProductCode())) {
                if (StringUtils.isEmpty(material.getProductCode()) || !material.getProductCode().equals(materialVo.getProductCode()))                 {
                    // 判断商品编码是否重复
                    Boolean isRepaet = IsRepaetProductName(materialVo);
                    if(isRepaet){
                        is = false;
                    }
                }
            }
            // is starts true and only a duplicate code flips it, returning the same goods-exist
            // error as insert.
            if (!is) {
                return JsonResult.error(messageSource.getMessage("training.material.goods.exist", null, locale), null);
            }

            TrainingMaterial trainingMaterial = materialMapper.selectById(materialVo.getId());
            // The current and the requested category ids go through one facade call, and the user
            // must hold rights on both, so moving a product out of or into a category the user
            // cannot manage is refused. An unchanged category simply appears twice in the list.
            List<Integer> materialTypeIds = Arrays.asList(trainingMaterial.getMaterialTypeId(), materialVo.getMaterialTypeId());
            Set<Integer> validMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(
                user,
                3,
                materialTypeIds
            );

            if (!validMaterialTypeIdSet.contains(trainingMaterial.getMaterialTypeId()) || !validMaterialTypeIdSet.contains(materialVo.getMaterialTypeId())) {
                return JsonResult.error(messageSource.getMessage("training.material.not.power.data", null, locale), null);
            }
            // The material is updated only after both checks pass. Pictures, parameters and type-1
            // attachments are then rewritten, so empty lists in the request clear them.
            materialMapper.updateById(materialVo);

            //保存商品图片
            saveProductPicture(materialVo, user);

            //保存商品参数
            saveProductParameter(materialVo, user);

            //删除原附件后重新保存
            LambdaUpdateWrapper<TrainingMaterialAttach> attachWrapper = new LambdaUpdateWrapper<>();
            // Only attachments of type 1 are soft-deleted by setting isDel = 1; attachments of
            // other types for the same material stay as they are while the request's list is
            // inserted afresh.
            attachWrapper.eq(TrainingMaterialAttach::getMaterialId, materialVo.getId())
                         .eq(TrainingMaterialAttach::getType, 1)
                         .set(TrainingMaterialAttach::getIsDel, 1);
            trainingMaterialAttachMapper.update(null, attachWrapper);

            // Replacement attachments get the current time as createTime, so they appear newly
            // created even when they repeat earlier ones.
            List<TrainingMaterialAttach> attachList = materialVo.getTrainingMaterialAttachList();
            if(!CollectionUtils.isEmpty(attachList)){
                for(TrainingMaterialAttach attachVo : attachList){
                    attachVo.setMaterialId(materialVo.getId());
                    attachVo.setEnterpriseId(user.getGroupId());
                    attachVo.setCreateTime(now);
                    trainingMaterialAttachMapper.insert(attachVo);
                }
            }

        }

        return JsonResult.success();
    }



    /**
     * 更新商品图片
     * @param materialVo
     * @param user
     */
    @Override
    public void saveProductPicture(TrainingMaterialVo materialVo, Users user) {

        // Rebuilds the picture set of one material. Main pictures get type 1 and detail pictures
        // type 2, both get the material, enterprise and creator, and one counter numbers them
        // across both lists, main first.
        List<TrainingMaterialProductPicture> pictureList = new ArrayList<TrainingMaterialProductPicture>();
        // Example: three main and two detail pictures get sorts 1, 2, 3 and then 4, 5;
        // selectMaterialProduct reads them back in that order and splits them by type.
        Integer sort = 1;
        if(!CollectionUtils.isEmpty(materialVo.getProductMainPictureList())){
            for(TrainingMaterialProductPicture picture : materialVo.getProductMainPictureList()){
                // Setting id to null lets the insert assign a fresh id instead of reusing one sent
                // by the caller, since the old rows are removed below.
                picture.setId(null);
                picture.setMaterialId(materialVo.getId());
                picture.setPictureType(1);
                picture.setEnterpriseId(user.getGroupId());
                picture.setCreater(user.getId());
                picture.setCreateTime(new Date());
                picture.setSort(sort ++);
                pictureList.add(picture);
            }
        }
        if(!CollectionUtils.isEmpty(materialVo.getProductPictureList())){
            for(TrainingMaterialProductPicture picture : materialVo.getProductPictureList()){
                picture.setId(null);
                picture.setMaterialId(materialVo.getId());
                picture.setPictureType(2);
                picture.setEnterpriseId(user.getGroupId());
                picture.setCreater(user.getId());
                picture.setCreateTime(new Date());
                picture.setSort(sort ++);
                pictureList.add(picture);
            }
        }

        //删除原先图片，再添加
        LambdaUpdateWrapper<TrainingMaterialProductPicture> wrapper1 = new LambdaUpdateWrapper<>();
        // Every existing picture of the material is deleted before the new set goes in, so the
        // call is a full replacement; with both lists empty the product ends up with no pictures.
        wrapper1.eq(TrainingMaterialProductPicture::getMaterialId, materialVo.getId());
        materialProductPictureMapper.delete(wrapper1);

        // insertList is skipped for an empty list, leaving only the delete.
        if(!CollectionUtils.isEmpty(pictureList)){
            materialProductPictureMapper.insertList(pictureList);
        }
    }

    /**
     * 更新商品参数
     * @param materialVo
     * @param user
     */
    @Override
    public void saveProductParameter(TrainingMaterialVo materialVo, Users user) {

        // Same replace-all pattern as saveProductPicture, for parameters: each entry gets a null
        // id, the material and enterprise ids, the creator, a creation time and a sort counted
        // from 1 in the order sent.
        List<TrainingMaterialParameter> parameterList = new ArrayList<TrainingMaterialParameter>();
        Integer sort = 1;
        if(!CollectionUtils.isEmpty(materialVo.getParameterList())){
            for(TrainingMaterialParameter parameter : materialVo.getParameterList()){
                parameter.setId(null);
                parameter.setMaterialId(materialVo.getId());
                parameter.setEnterpriseId(user.getGroupId());
                parameter.setCreater(user.getId());
                parameter.setCreateTime(new Date());
                parameter.setSort(sort ++);
                parameterList.add(parameter);
            }
        }

        //删除原先参数，再添加
        LambdaUpdateWrapper<TrainingMaterialParameter> wrapper2 = new LambdaUpdateWrapper<>();
        // The delete runs even when no parameters were sent, so an empty or null list removes all
        // of the material's parameters.
        wrapper2.eq(TrainingMaterialParameter::getMaterialId, materialVo.getId());
        materialParameterMapper.delete(wrapper2);

        if(!CollectionUtils.isEmpty(parameterList)){
            materialParameterMapper.insertList(parameterList);
        }
    }

    /**
     * 删除商品
     * @param materialList
     * @param user
     * @return
     */
    @Override
    public String delMaterial(List<TrainingMaterial> materialList, Users user) {

        // isNum turns to "1" when at least one requested material sits in a category the user may
        // not manage. The allowed ones are still deleted, and the call then returns the
        // not-power-delete error instead of success.
        String isNum = "0";
        if(!CollectionUtils.isEmpty(materialList)){
            List<Integer> intList = new ArrayList<>();

            intList.add(2);
            intList.add(3);
            // Only the ids are taken from the input and the rows are reloaded, so the permission
            // check uses the stored category ids rather than ones the caller sent. Ids that match
            // no row simply drop out.
            List<Integer> materialIds = materialList.stream().map(TrainingMaterial::getId).collect(Collectors.toList());

            List<Integer> materialIdList = new ArrayList<>();
            materialList = materialMapper.selectBatchIds(materialIds);

            // 按商品所属分类校验权限
            List<Integer> materialTypeIds = materialList.stream().map(TrainingMaterial::getMaterialTypeId).collect(Collectors.toList());
            // One facade call checks all the categories at once, under the same code 3 used by
            // insert and update.
            Set<Integer> validMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user, 3, materialTypeIds);

            // Example: materials 1 and 2 in an allowed category and 3 in a forbidden one end with
            // 1 and 2 soft-deleted, 3 kept, and the error returned.
            for(TrainingMaterial material : materialList){
                if (validMaterialTypeIdSet.contains(material.getMaterialTypeId())) {
                    materialIdList.add(material.getId());
                }else {
                    isNum = "1";
                }
            }

            if(!CollectionUtils.isEmpty(materialIdList)){

                //逻辑删除商品体
                LambdaUpdateWrapper<TrainingMaterial> wrapper1 = new LambdaUpdateWrapper<TrainingMaterial>();
                // The material rows are soft-deleted by setting isDel = 1 plus updater and update
                // time, through an entity that carries just those fields.
                wrapper1.in(TrainingMaterial::getId, materialIdList);
                TrainingMaterial material = new TrainingMaterial();
                material.setIsDel(1);
                material.setUpdateTime(new Date());
                material.setUpdater(user.getId());
                materialMapper.update(material, wrapper1);

                //删除培训与商品的关联
                LambdaUpdateWrapper<TrainingAndMaterial> wrapper2 = new LambdaUpdateWrapper<TrainingAndMaterial>();
                // Links between trainings and the deleted products are removed through the link
                // mapper's delete, so the products drop out of the trainings that used them.
                wrapper2.in(TrainingAndMaterial::getMaterialId, materialIdList);
                andMaterialMapper.delete(wrapper2);
            }

        }
        if ("1".equals(isNum)) {
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            return JsonResult.error(messageSource.getMessage("training.material.not.power.delete", null, locale), null);
        }

        return JsonResult.success();
    }


    /**
     * 导入商品分类
     * @param file
     * @param user
     * @return
     */
    @Override
    public Map<String, List> importMaterialType(MultipartFile file, Users user) {

        //获取当前语言环境
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // Every exit returns this map with a single key, errorTypeList. Rows imported without
        // trouble add no entry, so an empty list means the whole sheet was accepted.
        Map<String,List> result = new HashMap<String,List>();

        //返回错误信息的集合
        List<TrainingMaterialTypeVo> errorTypeList = new ArrayList<TrainingMaterialTypeVo>();

        try{

            // Only names whose text after the last dot is exactly xlsx pass. The comparison is
            // case-sensitive, so a.XLSX is refused, and a name with no dot is compared as a whole.
            Boolean isError = true;

            //判断格式是否正确
            if(file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1).equals("xlsx")){
                isError = false;
            }

            if(isError){
                TrainingMaterialTypeVo vo = new TrainingMaterialTypeVo();
                String typeError = messageSource.getMessage("training.material.type.error", null, locale);
                vo.setRemark(typeError);
                errorTypeList.add(vo);
                result.put("errorTypeList", errorTypeList);
                return result;
            }

            //解析excal
            List<List<Object>> excelList = ExcelUtil.getBankListByExcel1(
                    file.getInputStream(),
                    file.getOriginalFilename(), 0);

            // The template is recognised by its second row (index 1): after trimming, the first
            // cell must hold the fixed first-level header and the fourth cell the fixed
            // fourth-level header.
            isError = true;
            //判断模板是否正确
            if(!CollectionUtils.isEmpty(excelList) && !CollectionUtils.isEmpty(excelList.get(1)) &&
                    !StringUtils.isEmpty(excelList.get(1).get(0)) && excelList.get(1).get(0).toString().trim().equals("一级分类") &&
                    !CollectionUtils.isEmpty(excelList.get(1)) &&
                    !StringUtils.isEmpty(excelList.get(1).get(3)) && excelList.get(1).get(3).toString().trim().equals("四级分类")){
                isError = false;
            }

            if(isError){
                TrainingMaterialTypeVo vo = new TrainingMaterialTypeVo();
                String typeError = messageSource.getMessage("training.material.type.error", null, locale);
                vo.setRemark(typeError);
                errorTypeList.add(vo);
                result.put("errorTypeList", errorTypeList);
                return result;
            }

            // Data starts at index 2, after two header rows, so the row count is size minus 2. For
            // example, 5 rows read give 3 categories rows. Zero rows or more than 1000 end the
            // import with a single error entry.
            int questionNum = excelList.size() - 2;
            if(questionNum < 1){
                TrainingMaterialTypeVo vo = new TrainingMaterialTypeVo();
                String noData = messageSource.getMessage("training.material.type.nodata", null, locale);
                vo.setRemark(noData);
                errorTypeList.add(vo);
                result.put("errorTypeList", errorTypeList);
                return result;
            }
            if(questionNum > 1000){
                TrainingMaterialTypeVo vo = new TrainingMaterialTypeVo();
                String tooMore = messageSource.getMessage("training.material.type.toomore", null, locale);
                vo.setRemark(tooMore);
                errorTypeList.add(vo);
                result.put("errorTypeList", errorTypeList);
                return result;
            }

            // levelId1 to levelId4 hold the ids of the latest category seen at each level and
            // carry over between rows, so a row may leave its leading cells blank to add children
            // under the previous row's parents.
            Integer levelId1 = null;
            Integer levelId2 = null;
            Integer levelId3 = null;
            Integer levelId4 = null;
            // Example: a row Food, Fruit sets levelId1 to Food's id and levelId2 to Fruit's, then
            // clears levelId3 and levelId4 because the row has two cells. A next row with a blank
            // first cell and Veg in the second adds Veg under Food, since levelId1 survives.
            for(int i = 2; i < excelList.size(); i++){
                List<Object> list = excelList.get(i);
                if(!CollectionUtils.isEmpty(list)){
                    for(int j=0; j < list.size(); j++){
                        TrainingMaterialTypeVo vo = new TrainingMaterialTypeVo();
                        // rowNum is the 1-based sheet row, so the first data row at index 2 is
                        // reported as row 3.
                        vo.setRowNum(i + 1);

                        // A cell's column gives its category level, column 0 being level 1. A vo
                        // is built per cell, so one row can produce several error entries.
                        vo.setMaterialTypeLevel(j + 1);
                        vo.setModuleType(1);
                        vo.setEnterpriseId(user.getGroupId());
                        // Blank cells and cells from column 5 on are skipped, except a blank first
                        // cell in the first data row, which is handled in the else branch.
                        if(!StringUtils.isEmpty(list.get(j)) && j < 5){
                            String typeName = list.get(j).toString();
                            // Looks for an existing category with this name and level in the
                            // enterprise's module 1. When the parent ids are known, the search is
                            // narrowed to that parent (sourceId) and to the level-1 root
                            // (originId), so equal names under different parents stay distinct.
                            LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
                            wrapper1.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId())
                                    .eq(TrainingMaterialType::getMaterialTypeLevel, j + 1)
                                    .eq(TrainingMaterialType::getMaterialTypeName, typeName)
                                    .eq(TrainingMaterialType::getModuleType, 1);

                            // For level 2 the parent and the root are both levelId1, since a
                            // second-level category hangs directly under the root.
                            if(j == 1 && levelId1 != null){
                                wrapper1.eq(TrainingMaterialType::getSourceId, levelId1)
                                        .eq(TrainingMaterialType::getOriginId, levelId1);
                            }else if(j == 2 && levelId1 != null && levelId2 != null){
                                wrapper1.eq(TrainingMaterialType::getSourceId, levelId2)
                                        .eq(TrainingMaterialType::getOriginId, levelId1);
                            }else if(j == 3 && levelId1 != null && levelId3 != null){
                                wrapper1.eq(TrainingMaterialType::getSourceId, levelId3)
                                        .eq(TrainingMaterialType::getOriginId, levelId1);
                            }else if(j == 4 && levelId1 != null && levelId4 != null){
                                wrapper1.eq(TrainingMaterialType::getSourceId, levelId4)
                                        .eq(TrainingMaterialType::getOriginId, levelId1);
                            }
                            // Newest first: when several categories match, the one with the
                            // highest id is reused.
                            wrapper1.orderByDesc(TrainingMaterialType::getId);
                            List<TrainingMaterialType> materialTypeList = materialTypeMapper.selectList(wrapper1);

                            // Not found: the category is created with sourceId set to the nearest
                            // known parent and originId to the level-1 root. A deeper cell whose
                            // parent chain is unknown is recorded as an error instead.
                            if(CollectionUtils.isEmpty(materialTypeList)){
                                vo.setMaterialTypeName(typeName);
                                vo.setCreater(user.getId());
                                vo.setCreateTime(new Date());
                                vo.setUpdateTime(new Date());
                                vo.setUpdater(user.getId());

                                // A level-1 category needs no parent; its id becomes the root for
                                // the rest of this row and for following rows.
                                if(j == 0){
                                    levelId1 = insertMaterialType(vo);
                                }else if(j == 1){
                                    if(levelId1 != null){
                                        vo.setSourceId(levelId1);
                                        vo.setOriginId(levelId1);
                                        levelId2 = insertMaterialType(vo);
                                    }else{
                                        String noclassify = messageSource.getMessage("training.material.no.lassify", null, locale);
                                        vo.setRemark(noclassify);
                                        errorTypeList.add(vo);
                                    }
                                }else if(j == 2){
                                    if(levelId1 != null && levelId2 != null){
                                        vo.setSourceId(levelId2);
                                        vo.setOriginId(levelId1);
                                        levelId3 = insertMaterialType(vo);
                                    }else{
                                        String noUpClassify = messageSource.getMessage("training.material.no.upClassify", null, locale);
                                        vo.setRemark(noUpClassify);
                                        errorTypeList.add(vo);
                                    }
                                }else if(j == 3){
                                    if(levelId1 != null && levelId3 != null){
                                        vo.setSourceId(levelId3);
                                        vo.setOriginId(levelId1);
                                        levelId4 = insertMaterialType(vo);
                                    }else{
                                        String noUpClassify = messageSource.getMessage("training.material.no.upClassify", null, locale);
                                        vo.setRemark(noUpClassify);
                                        errorTypeList.add(vo);
                                    }
                                }else if(j == 4){
                                    // A fifth-level category is created but its id is not kept, as
                                    // no deeper column is read.
                                    if(levelId1 != null && levelId4 != null){
                                        vo.setSourceId(levelId4);
                                        vo.setOriginId(levelId1);
                                        insertMaterialType(vo);
                                    }else{
                                        String noUpClassify = messageSource.getMessage("training.material.no.upClassify", null, locale);
                                        vo.setRemark(noUpClassify);
                                        errorTypeList.add(vo);
                                    }
                                }
                            }else{
                                // Found: the existing id becomes the current parent at its level;
                                // a level-5 match needs nothing kept.
                                if(j == 0){
                                    levelId1 = materialTypeList.get(0).getId();
                                }else if(j == 1){
                                    levelId2 = materialTypeList.get(0).getId();
                                }else if(j == 2){
                                    levelId3 = materialTypeList.get(0).getId();
                                }else if(j == 3){
                                    levelId4 = materialTypeList.get(0).getId();
                                }
                            }

                        }else if(i == 2 && j == 0){
                            // A blank first cell is an error only in the first data row, which has
                            // no earlier root to inherit; later rows reuse levelId1.
                            String noUpClassify = messageSource.getMessage("training.material.no.lassify", null, locale);
                            vo.setRemark(noUpClassify);
                            errorTypeList.add(vo);
                        }
                    }

                    // After each row, ids deeper than the row's last cell are cleared, so a
                    // shorter row does not pass an old deeper id to the next row. A row of three
                    // cells keeps levels 1 to 3 and drops level 4; rows of four or more cells keep
                    // all.
                    if(list.size() == 1){
                        levelId2 = null;
                        levelId3 = null;
                        levelId4 = null;
                    }else if(list.size() == 2){
                        levelId3 = null;
                        levelId4 = null;
                    }else if(list.size() == 3){
                        levelId4 = null;
                    }

                }else{
                    // An empty row resets every level, so the next row must start again from a
                    // first-level name.
                    levelId1 = null;
                    levelId2 = null;
                    levelId3 = null;
                    levelId4 = null;
                }
            }

        }catch(Exception e){
            // Any exception, including a parsing failure, adds one generic type-error entry;
            // categories inserted before it remain.
            log.error("试题模板导入", e);
            TrainingMaterialTypeVo vo = new TrainingMaterialTypeVo();
            String typeError = messageSource.getMessage("training.material.type.error", null, locale);
            vo.setRemark(typeError);
            errorTypeList.add(vo);
        }

        result.put("errorTypeList", errorTypeList);

        return result;
    }

    /**
     * Inserts one category and returns its new id so the import can use it as a parent. When
     * selectMaterialTypeByLevel returns rows, sort is one more than the first row's sort, or 0 if
     * that sort is null; with no rows the vo's sort is kept. Example: a first row with sort 4
     * gives the new category sort 5.
     */
    public Integer insertMaterialType(TrainingMaterialType materialType){
        //判断当前级别是否存在数据，有的话就排在最后
        List<TrainingMaterialType> levelList = materialTypeMapper.selectMaterialTypeByLevel(materialType);
        if(!CollectionUtils.isEmpty(levelList)){
            TrainingMaterialType level = levelList.get(0);
            Integer sort = level.getSort() != null ? level.getSort() + 1 : 0;
            materialType.setSort(sort);
        }
        // idPath comes from buildIdPath on the not-yet-inserted object, whose id is still unset.
        // Null extend and cover options become 0 before processCoverExtend runs.
        materialType.setIdPath(materialTypeService.buildIdPath(materialType));
        materialType.setOptionExtend(materialType.getOptionExtend() == null ? 0 : materialType.getOptionExtend());
        materialType.setOptionCover(materialType.getOptionCover() == null ? 0 : materialType.getOptionCover());
        materialTypeService.processCoverExtend(materialType);
        materialTypeMapper.insert(materialType);
        // 添加权限
        materialTypePermissionService.onMaterialTypeCreate(materialType);
        return materialType.getId();
    }

    /**
     * 导入商品
     * @param file
     * @param user
     * @return
     */
    @Override
    public Map<String, List<TrainingMaterialVo>> importMaterialProduct(MultipartFile file, Users user) {

        // 获取当前语言环境
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // Same result shape as importMaterialType: one errorTypeList key listing rejected rows,
        // each with its rowNum and a remark.
        Map<String, List<TrainingMaterialVo>> result = new HashMap<String, List<TrainingMaterialVo>>();

        // 返回错误信息的集合
        List<TrainingMaterialVo> errorTypeList = new ArrayList<TrainingMaterialVo>();

        try {

            // Same case-sensitive xlsx suffix check as the category import.
            boolean isError = true;
            // 判断格式是否正确
            if (file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1).equals("xlsx")) {
                isError = false;
            }

            if (isError) {
                TrainingMaterialVo vo = new TrainingMaterialVo();
                String typeError = messageSource.getMessage(
                    "training.material.type.error",
                    null,
                    locale
                );
                vo.setRemark(typeError);
                errorTypeList.add(vo);
                result.put("errorTypeList", errorTypeList);
                return result;
            }

            // 解析execl
            List<List<Object>> excelList = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 0);
            // Template check on the second row: the first cell must be the fixed product-name
            // header and the fourth cell the fixed category header. This row also supplies the
            // parameter names read from column 8 on.
            isError = true;
            // 判断模板是否正确
            if (!CollectionUtils.isEmpty(excelList) &&
                    !CollectionUtils.isEmpty(excelList.get(1)) &&
                    !StringUtils.isEmpty(excelList.get(1).get(0)) && excelList.get(1).get(0).toString().trim().equals("商品名称（必填）") &&
                    !StringUtils.isEmpty(excelList.get(1).get(3)) && excelList.get(1).get(3).toString().trim().equals("分类")) {
                isError = false;
            }
            if (isError) {
                TrainingMaterialVo vo = new TrainingMaterialVo();
                String typeError = messageSource.getMessage(
                    "training.material.type.error",
                    null, locale
                );
                vo.setRemark(typeError);
                errorTypeList.add(vo);
                result.put("errorTypeList", errorTypeList);
                return result;
            }

            // Data starts at index 3, after three header rows; for example 13 rows read give 10
            // products. The upper limit here is 10000 rows.
            int questionNum = excelList.size() - 3;
            if (questionNum < 1) {
                TrainingMaterialVo vo = new TrainingMaterialVo();
                String nodata = messageSource.getMessage(
                    "training.material.type.nodata",
                    null , locale
                );
                vo.setRemark(nodata);
                errorTypeList.add(vo);
                result.put("errorTypeList", errorTypeList);
                return result;
            }

            if (questionNum > 10000) {
                TrainingMaterialVo vo = new TrainingMaterialVo();
                String toomore = messageSource.getMessage(
                    "training.material.type.toomore",
                    null, locale
                );
                vo.setRemark(toomore);
                errorTypeList.add(vo);
                result.put("errorTypeList", errorTypeList);
                return result;
            }

            // 获取各行嵌入的图片
            Map<String, List<PictureData>> picturesMap = ExcelUtil.getRowPictures(file.getOriginalFilename(), file.getInputStream());

            // 查询当前组织下所有带编码的商品
            LambdaQueryWrapper<TrainingMaterial> wrapper2 = new LambdaQueryWrapper<>();
            // Loads every live commodity of the enterprise that has a non-empty product code,
            // grouped by code, so each row's code is checked against stored products without a
            // query per row.
            wrapper2.eq(TrainingMaterial::getEnterpriseId, user.getGroupId())
                    .eq(TrainingMaterial::getIsCommodity, 1)
                    .eq(TrainingMaterial::getIsDel, 0)
                    .isNotNull(TrainingMaterial::getProductCode)
                    .ne(TrainingMaterial::getProductCode, "");

            List<TrainingMaterial> materialNames = materialMapper.selectList(wrapper2);
            Map<String, List<TrainingMaterial>> materialNameMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(materialNames)) {
                // groupingBy runs only on a non-empty list; otherwise the empty map makes every
                // code lookup miss.
                materialNameMap = materialNames.stream().collect(Collectors.groupingBy(TrainingMaterial::getProductCode));
            }

            // 获取分类路径名称对应的分类id
            Map<String, Integer> typeNameMap = selectMaterialTypeMap(user);

            // productCodeList collects codes accepted earlier in this file to catch duplicates
            // inside the sheet. pictureList and parameterList gather rows for batch insert after
            // the loop, while list1 holds pictures given as links and list2 pictures embedded in
            // the sheet, both waiting for upload.
            List<String> productCodeList = new ArrayList<>();
            List<TrainingMaterialProductPicture> pictureList = new ArrayList<TrainingMaterialProductPicture>();
            List<TrainingMaterialParameter> parameterList = new ArrayList<TrainingMaterialParameter>();

            List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
            List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();

            // 获取当前员工有权限的分类
            List<Integer> materialTypeIds = materialTypeService.getMaterialTypeByUserPowerV2(
                user,
                1,
                1
            );

            // Each non-empty row is checked column by column and leaves through continue at its
            // first error, before anything is written. Columns: 0 name, 1 product code, 2
            // barcodes, 3 category path, 4 description, 5 main pictures, 6 detail pictures, 7
            // study time, 8 onward parameters named by the header row.
            for (int i = 3; i < excelList.size(); i++) {

                List<Object> list = excelList.get(i);

                if (!CollectionUtils.isEmpty(list)) {
                    TrainingMaterialVo vo = new TrainingMaterialVo();

                    vo.setRowNum(i + 1);
                    vo.setEnterpriseId(user.getGroupId());

                    // A name is required; rows with a blank name cell go to the else branch near
                    // the end of the loop.
                    if (!StringUtils.isEmpty(list.get(0))) {
                        // A trimmed name longer than 100 characters rejects the row.
                        if (list.get(0).toString().trim().length() <= 100) {
                            vo.setMaterialName(list.get(0).toString().trim());
                        } else {
                            String nameTooMore = messageSource.getMessage("training.material.goods.name.toomore", null, locale);
                            vo.setRemark(nameTooMore);
                            errorTypeList.add(vo);
                            continue;
                        }

                        // The code is optional. It must consist of letters and digits as IsStr
                        // checks, be at most 20 characters, and match neither a stored code nor
                        // one accepted earlier in this file.
                        if(list.size() > 1 && !StringUtils.isEmpty(list.get(1))){
                            //判断编码是否是数字字母组合
                            if (!IsStr(list.get(1).toString().trim())) {
                                String nameError = messageSource.getMessage("training.material.goods.name.error", null, locale);
                                vo.setRemark(nameError);
                                errorTypeList.add(vo);
                                continue;
                            } else {
                                if (list.get(1).toString().trim().length() <= 20) {
                                    vo.setProductCode(list.get(1).toString().trim());
                                } else {
                                    String nameTooMore = messageSource.getMessage("training.material.goods.name.toomore", null, locale);
                                    vo.setRemark(nameTooMore);
                                    errorTypeList.add(vo);
                                    continue;
                                }

                                // The code is recorded once it passes here, even if the row later
                                // fails another check, so a later row with the same code is
                                // refused as a duplicate.
                                if (!CollectionUtils.isEmpty(materialNameMap.get(vo.getProductCode()))) {
                                    String goodsExist = messageSource.getMessage("training.material.goods.exist", null, locale);
                                    vo.setRemark(goodsExist);
                                    errorTypeList.add(vo);
                                    continue;
                                } else if (!CollectionUtils.isEmpty(productCodeList) && productCodeList.contains(vo.getProductCode())) {
                                    String goodsExist = messageSource.getMessage("training.material.goods.exist", null, locale);
                                    vo.setRemark(goodsExist);
                                    errorTypeList.add(vo);
                                    continue;
                                } else {
                                    productCodeList.add(vo.getProductCode());
                                }
                            }
                        }

                        // Barcodes: full-width commas become ASCII commas, every part must be
                        // digits only, with at most 10 parts of at most 20 characters each.
                        // Example: 123，456 becomes 123,456, passes, and is stored in that
                        // normalised form.
                        if(list.size() > 2 && !StringUtils.isEmpty(list.get(2))){
                            //判断条形码是否由数字组成
                            String code = list.get(2).toString().trim().replaceAll("，",",");
                            if(!IsIntegerNumber(code)){
                                String codeError = messageSource.getMessage("training.material.goods.code.error", null, locale);
                                vo.setRemark(codeError);
                                errorTypeList.add(vo);
                                continue;
                            }else{
                                //判断条形码是否数量过多和名称是否过长
                                String[] strs = code.split(",");
                                if(strs.length > 10){
                                    String codeTooMore = messageSource.getMessage("training.material.goods.code.toomore", null, locale);
                                    vo.setRemark(codeTooMore);
                                    errorTypeList.add(vo);
                                    continue;
                                }else{
                                    // x records that one part was too long, so the row can be
                                    // skipped after the inner loop breaks.
                                    Boolean x = false;
                                    for(String str : strs){
                                        if(str.length() > 20){
                                            String codeTooMore = messageSource.getMessage("training.material.goods.code.name.toomore", null, locale);
                                            vo.setRemark(codeTooMore);
                                            errorTypeList.add(vo);
                                            x = true;
                                            break;
                                        }
                                    }
                                    if(x){
                                        continue;
                                    }
                                }
                                vo.setBarCode(code);
                            }
                        }

                        // The category is mandatory and must match a full path key from
                        // selectMaterialTypeMap, such as A/B for category B under A; it must also
                        // be among the categories the user is permitted to use.
                        Integer typeIds = null;
                        //判断分类是否存在
                        if(list.size() > 3 && !StringUtils.isEmpty(list.get(3)) && !StringUtils.isEmpty(list.get(3).toString().trim())){
                            Integer typeId = typeNameMap.get(list.get(3).toString().trim());

                            if(!StringUtils.isEmpty(typeId)){
                                // An empty permission list refuses every category.
                                if (CollectionUtils.isEmpty(materialTypeIds) || !materialTypeIds.contains(typeId)) {
                                    String noType = messageSource.getMessage("training.material.not.power.data", null, locale);
                                    vo.setRemark(noType);
                                    errorTypeList.add(vo);
                                    continue;
                                }
                                typeIds = typeId;
                                vo.setMaterialTypeId(typeIds);
                            }else{
                                String noType = messageSource.getMessage("training.material.no.type", null, locale);
                                vo.setRemark(noType);
                                errorTypeList.add(vo);
                                continue;
                            }
                        }else{
                            String noType = messageSource.getMessage("training.material.type.no.fill", null, locale);
                            vo.setRemark(noType);
                            errorTypeList.add(vo);
                            continue;
                        }

                        // The description is optional and may hold up to 1000 trimmed characters.
                        if(list.size() > 4 && !StringUtils.isEmpty(list.get(4))){
                            if(list.get(4).toString().trim().length() <= 1000){
                                vo.setDescription(list.get(4).toString().trim());
                            }else{
                                String describeTooMore = messageSource.getMessage("training.material.describe.toomore", null, locale);
                                vo.setRemark(describeTooMore);
                                errorTypeList.add(vo);
                                continue;
                            }
                        }

                        //处理学习时长
                        int finish = 30;
                        // Study time defaults to 30 when the cell is empty or matches no form.
                        // Read forms: a number, the minute marker, a number and one trailing unit
                        // character (3 and 15 give 3*60+15 = 195); a number followed by the
                        // localized seconds word (45 gives 45); and m:s with an ASCII or
                        // full-width colon (2:30 gives 150).
                        if(list.size() > 7 && !StringUtils.isEmpty(list.get(7))){
                            String finishTime = list.get(7).toString();
                            if(finishTime.contains("分")){
                                String[] str = finishTime.split("分");
                                try {
                                    int num1 = Integer.parseInt(str[0]);
                                    int num2 = 0;
                                    if(str.length > 1){
                                        // The second part loses its last character, the unit
                                        // marker, before parsing. A value with only a number and
                                        // the minute marker splits into one part, so 3 gives 180.
                                        num2 = Integer.parseInt(str[1].substring(0, str[1].length() - 1));
                                    }
                                    finish = num1 * 60 + num2;
                                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                                    log.warn("学习时长格式错误", e);
                                }
                            }else if(finishTime.contains(messageSource.getMessage("training.paper.time.second", null, locale))) {
                                String[] str = finishTime.split(messageSource.getMessage("training.paper.time.second", null, locale));
                                if (str.length == 1) {
                                    finish = Integer.parseInt(str[0]);
                                }
                            }else if(finishTime.contains(":")){
                                String[] str = finishTime.split(":");
                                if(str.length > 1){
                                    finish = Integer.parseInt(str[0]) * 60 + Integer.parseInt(str[1]);
                                }
                            }else if(finishTime.contains("：")){
                                String[] str = finishTime.split("：");
                                if(str.length > 1){
                                    finish = Integer.parseInt(str[0]) * 60 + Integer.parseInt(str[1]);
                                }
                            }
                        }
                        // Fixed product settings: commodity flag 1, comments on, file type 7, and
                        // cover type 3 with the configured default cover; insertMaterialProduct
                        // writes the same commodity flag and file type.
                        vo.setShowName(vo.getMaterialName());
                        vo.setFinishTime(finish);
                        vo.setEnterpriseId(user.getGroupId());
                        vo.setCreater(user.getId());
                        vo.setCreateTime(new Date());
                        vo.setUpdater(user.getId());

                        vo.setUpdateTime(new Date());
                        vo.setIsCommodity(1);
                        vo.setIsComment(1);
                        vo.setFileType(7);
                        vo.setCoverType(3);
                        vo.setCoverUrl(productPicture);

                        // The material is inserted now, before the picture and parameter columns
                        // are read, so its id can be set on them; a row that then fails a
                        // parameter check is soft-deleted afterwards.
                        materialMapper.insert(vo);

                        List<TrainingMaterialProductPicture> parts = new ArrayList<TrainingMaterialProductPicture>();
                        Integer sort = 1;
                        // Main pictures given as links, separated by ASCII or full-width
                        // semicolons. Each takes the text after its last slash as file name, gets
                        // a storage path from OssHelper and is stored with url ossUpUrl + path.
                        // Example: folder/a.png gives file name a.png.
                        if(list.size() > 5 && !StringUtils.isEmpty(list.get(5))){
                            String str = list.get(5).toString().trim().replace("；", ";");
                            String[] strs = str.split(";");
                            for(String s : strs){
                                // sort starts at 1 and the loop stops once it passes 5, so at most
                                // five main pictures are kept; embedded ones below continue the
                                // same counter and share that cap.
                                if(sort > 5){
                                    break;
                                }
                                //链接转图片名称
                                String fileName = s.trim().substring(s.trim().lastIndexOf("/") + 1);

                                //获取图片存储路径
                                String path = OssHelper.getImagePath(fileName, StorageModule.TRAINING);

                                //拼装数据的访问路径:
                                String url = ossUpUrl + path;

                                TrainingMaterialProductPicture picture = new TrainingMaterialProductPicture();
                                picture.setMaterialId(vo.getId());
                                picture.setPictureType(1);
                                picture.setCreater(user.getId());
                                picture.setCreateTime(new Date());
                                picture.setEnterpriseId(user.getGroupId());
                                picture.setUrl(url);
                                picture.setSort(sort ++);
                                parts.add(picture);

                                // Each upload entry pairs the source under srcPath with the
                                // derived file name and storage path, the map the OssHelper push
                                // methods receive.
                                Map<String, String> map = new HashMap<>();
                                map.put("srcPath", s.trim());
                                map.put("fileName", fileName);
                                map.put("imagePath", path);
                                list1.add(map);
                            }
                        }

                        // Embedded pictures are looked up under the key of row index, dash and
                        // column, for example 7-5 for column 5 of row index 7. They get a
                        // generated name from their suggested extension and are queued in list2
                        // with the PictureData itself as source.
                        String key = i + "-5";
                        List<PictureData> pictureDataList = picturesMap.get(key);
                        if(!CollectionUtils.isEmpty(pictureDataList)){
                            for(PictureData data : pictureDataList){
                                if(sort > 5){
                                    break;
                                }
                                //按图片后缀生成文件名称
                                String fileName = OssHelper.genImageName("." + data.suggestFileExtension());

                                //获取图片存储路径
                                String path = OssHelper.getImagePath(fileName, StorageModule.TRAINING);

                                //拼装数据的访问路径:
                                String url = ossUpUrl + path;

                                TrainingMaterialProductPicture picture = new TrainingMaterialProductPicture();
                                picture.setMaterialId(vo.getId());
                                picture.setPictureType(1);
                                picture.setCreater(user.getId());
                                picture.setCreateTime(new Date());
                                picture.setEnterpriseId(user.getGroupId());
                                picture.setUrl(url);
                                picture.setSort(sort ++);
                                parts.add(picture);

                                Map<String, Object> map = new HashMap<>();
                                map.put("srcPath", data);
                                map.put("fileName", fileName);
                                map.put("imagePath", path);
                                list2.add(map);
                            }
                        }

                        // Detail pictures restart numbering at 1 and have no count limit; links
                        // come first, then pictures embedded in column 6.
                        sort = 1;
                        if(list.size() > 6 && !StringUtils.isEmpty(list.get(6))){
                            String str = list.get(6).toString().trim().replace("；", ";");
                            String[] strs = str.split(";");
                            for(String s : strs){
                                //链接转图片名称
                                String fileName = s.trim().substring(s.trim().lastIndexOf("/") + 1);

                                //获取图片存储路径
                                String path = OssHelper.getImagePath(fileName, StorageModule.TRAINING);

                                //拼装数据的访问路径:
                                String url = ossUpUrl + path;

                                TrainingMaterialProductPicture picture = new TrainingMaterialProductPicture();
                                picture.setMaterialId(vo.getId());
                                picture.setPictureType(2);
                                picture.setCreater(user.getId());
                                picture.setCreateTime(new Date());
                                picture.setEnterpriseId(user.getGroupId());
                                picture.setUrl(url);
                                picture.setSort(sort ++);
                                parts.add(picture);

                                Map<String, String> map = new HashMap<>();
                                map.put("srcPath", s.trim());
                                map.put("fileName", fileName);
                                map.put("imagePath", path);
                                list1.add(map);
                            }
                        }

                        String key1 = i + "-6";
                        List<PictureData> pictureDataList1 = picturesMap.get(key1);
                        if(!CollectionUtils.isEmpty(pictureDataList1)){
                            for(PictureData data : pictureDataList1){
                                //按图片后缀生成文件名称
                                String fileName = OssHelper.genImageName("." + data.suggestFileExtension());

                                //获取图片存储路径
                                String path = OssHelper.getImagePath(fileName, StorageModule.TRAINING);

                                //拼装数据的访问路径:
                                String url = ossUpUrl + path;

                                TrainingMaterialProductPicture picture = new TrainingMaterialProductPicture();
                                picture.setMaterialId(vo.getId());
                                picture.setPictureType(2);
                                picture.setCreater(user.getId());
                                picture.setCreateTime(new Date());
                                picture.setEnterpriseId(user.getGroupId());
                                picture.setUrl(url);
                                picture.setSort(sort ++);
                                parts.add(picture);

                                Map<String, Object> map = new HashMap<>();
                                map.put("srcPath", data);
                                map.put("fileName", fileName);
                                map.put("imagePath", path);
                                list2.add(map);
                            }
                        }

                        //添加商品参数
                        List<TrainingMaterialParameter> partList = new ArrayList<TrainingMaterialParameter>();
                        // is stays true unless a parameter fails a check; then the row is reported
                        // and the material already inserted is soft-deleted.
                        Boolean is = true;

                        // Parameter columns run from 8 to the width of the header row, and a
                        // column is used only when both its header and this row's cell are filled.
                        // Names are capped at 10 characters and values at 500; past 20 parameters
                        // per product the rest are dropped without an error.
                        if(excelList.get(1).size() > 8){
                            Integer sort1 = 1;
                            for(int j = 8; j < excelList.get(1).size(); j++){
                                if(list.size() > j && !StringUtils.isEmpty(list.get(j)) && !StringUtils.isEmpty(excelList.get(1).get(j))){
                                    if(sort1 > 20){
                                        break;
                                    }
                                    if(excelList.get(1).get(j).toString().length() > 10){
                                        String nameTooMore = messageSource.getMessage("training.material.name.toomore", null, locale);
                                        vo.setRemark(nameTooMore);
                                        errorTypeList.add(vo);
                                        is = false;
                                        break;
                                    }
                                    if(list.get(j).toString().length() > 500){
                                        String contentTooMore = messageSource.getMessage("training.material.content.toomore", null, locale);
                                        vo.setRemark(contentTooMore);
                                        errorTypeList.add(vo);
                                        is = false;
                                        break;
                                    }
                                    TrainingMaterialParameter parameter = new TrainingMaterialParameter();
                                    parameter.setMaterialId(vo.getId());
                                    // The header cell of column j becomes the parameter name, so
                                    // every product in the file shares the same parameter names;
                                    // isTop starts at 0.
                                    parameter.setParameterName(excelList.get(1).get(j).toString());
                                    parameter.setParameterValue(list.get(j).toString());
                                    parameter.setSort(sort1 ++);
                                    parameter.setIsTop(0);
                                    parameter.setCreater(user.getId());
                                    parameter.setCreateTime(new Date());
                                    parameter.setEnterpriseId(user.getGroupId());
                                    partList.add(parameter);
                                }
                            }
                        }

                        // Accepted rows add their pictures and parameters to the batch lists,
                        // reset their type permissions, and register a training resource built
                        // from the material.
                        if(is){
                            if(!CollectionUtils.isEmpty(parts)){
                                pictureList.addAll(parts);
                            }
                            if(!CollectionUtils.isEmpty(partList)){
                                parameterList.addAll(partList);
                            }
                            materialSinglePermissionService.resetTypePermissionByMaterialIdList(Lists.newArrayList(vo.getId()));

                            // The resource points back to the material through objectId and gets
                            // its fields from saveResourceContent before
                            // ResourceService.addResource stores it for the user.
                            TrainingResource trainingResource = new TrainingResource();

                            trainingResource.setObjectId(vo.getId());
                            saveResourceContent(trainingResource, vo);
                            resourceService.addResource(trainingResource, user);
                        }else{
                            //删除上面保存的素材基本信息内容
                            LambdaUpdateWrapper<TrainingMaterial> wrapper1 = new LambdaUpdateWrapper<TrainingMaterial>();
                            // Undo for a row that failed a parameter check: the material written
                            // above is marked deleted with updater and update time, since its
                            // insert has already run.
                            wrapper1.eq(TrainingMaterial::getId, vo.getId())
                                    .set(TrainingMaterial::getIsDel, 1)
                                    .set(TrainingMaterial::getUpdater, user.getId())
                                    .set(TrainingMaterial::getUpdateTime, new Date());
                            materialMapper.update(null, wrapper1);
                        }

                    }else{
                        // Reached when the name cell is blank: an entry is added only if every
                        // cell of the row has empty text.
                        List<Object> list10 = list.stream().filter( a -> !"".equals(a.toString())).collect(Collectors.toList());
                        if(CollectionUtils.isEmpty(list10)){
                            String noName = messageSource.getMessage("training.material.goods.no.name", null, locale);
                            vo.setRemark(noName);
                            errorTypeList.add(vo);
                        }
                    }

                }
            }

            // Pictures and parameters are inserted in chunks of 500 through ListUtil.splistList;
            // for example 1200 pictures become chunks of 500, 500 and 200.
            if(!CollectionUtils.isEmpty(pictureList)){
                List<List<TrainingMaterialProductPicture>> splistList1 = ListUtil.splistList(pictureList, 500);
                for(List<TrainingMaterialProductPicture> pictures : splistList1){
                    materialProductPictureMapper.insertList(pictures);
                }

                // Uploads are handed to CommonUtil.handleTask as a Runnable after the picture rows
                // are inserted. list1 entries go to pushUpFileList and list2 entries to
                // pushFileList, and any failure there is only logged, leaving the returned errors
                // unchanged.
                if(!CollectionUtils.isEmpty(list1) || !CollectionUtils.isEmpty(list2)){
                    CommonUtil.handleTask(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!CollectionUtils.isEmpty(list1)) {
                                        OssHelper.pushUpFileList(list1);
                                    }
                                    if (!CollectionUtils.isEmpty(list2)) {
                                        OssHelper.pushFileList(list2);
                                    }
                                } catch (Exception e) {
                                    log.error("图片上传", e);
                                }
                            }
                    });
                }

            }
            if(!CollectionUtils.isEmpty(parameterList)){
                List<List<TrainingMaterialParameter>> splistList2 = ListUtil.splistList(parameterList,500);
                for(List<TrainingMaterialParameter> parameters : splistList2){
                    materialParameterMapper.insertList(parameters);
                }
            }

        } catch (Exception e) {
            // An exception anywhere adds one generic error entry. Rows inserted before it stay,
            // and the batched pictures and parameters are not written if it happened before the
            // batch step.
            log.error("试题模板导入", e);
            TrainingMaterialVo vo = new TrainingMaterialVo();
            String typeError = messageSource.getMessage("training.material.type.error", null, locale);
            vo.setRemark(typeError);
            errorTypeList.add(vo);
        }

        result.put("errorTypeList", errorTypeList);

        return result;
    }

    /**
     * Copies display, cover, visibility, download, version and comment settings from the material
     * onto the resource, passing on whatever values the vo holds; isVisitorShare is set to 1
     * regardless of the material.
     */
    private void saveResourceContent(TrainingResource trainingResource, TrainingMaterialVo material) {
        trainingResource.setShowName(material.getMaterialName());
        trainingResource.setFileType(material.getFileType());
        trainingResource.setTypeId(material.getMaterialTypeId());
        trainingResource.setCoverType(material.getCoverType());
        trainingResource.setCoverUrl(material.getCoverUrl());
        trainingResource.setIsShow(material.getIsShow());
        trainingResource.setReadType(material.getReadType());
        trainingResource.setShareable(material.getShareable());
        trainingResource.setIsVisitorShare(1);
        trainingResource.setIsDownload(material.getIsDownload());
        trainingResource.setDownloadType(material.getDownloadType());
        trainingResource.setVersion(material.getVersion());
        trainingResource.setIsComment(material.getIsComment());
        trainingResource.setIntroduction(material.getIntroduction());
    }

    /**
     * 判断商品编码是否重复
     * @param vo
     * @return
     */
    public Boolean IsRepaetProductName(TrainingMaterialVo vo) {
        // True only when the code is non-blank and at least one live commodity (isDel 0,
        // isCommodity 1) of vo's enterprise already uses it, so the enterprise id must be set on
        // vo first. The row being edited is not excluded, which is why update calls this only when
        // the code changes.
        boolean is = false;

        if(!StringUtils.isEmpty(vo.getProductCode())){
            LambdaQueryWrapper<TrainingMaterial> wrapper = new LambdaQueryWrapper<>();

            wrapper.eq(TrainingMaterial::getProductCode, vo.getProductCode())
                    .eq(TrainingMaterial::getEnterpriseId, vo.getEnterpriseId())
                    .eq(TrainingMaterial::getIsCommodity, 1)
                    .eq(TrainingMaterial::getIsDel, 0);

            List<TrainingMaterial> materials = materialMapper.selectList(wrapper);

            if(!CollectionUtils.isEmpty(materials)){
               is = true;
            }
        }
        return is;
    }


    /**
     * 判断逗号分隔的每一项是否都由数字组成
     * @param str
     * @return
     */
    public Boolean IsIntegerNumber(String str) {
        // Splits on ASCII commas and requires each trimmed part to be digits only. The pattern
        // also accepts empty parts, so 12,,34 and a blank string pass; 123, 456 is true and 12a is
        // false.
        Boolean is = true;
        String[] list = str.trim().split(",");
        for (String vo : list) {
            if (!vo.trim().matches("[0-9]*")) {
                is = false;
                break;
            }
        }
        return is;
    }

    /**
     * 判断是否是数字和字母组合
     * @param str
     * @return
     */
    public Boolean IsStr(String str) {
        // Same comma split as IsIntegerNumber, but letters are allowed as well: AB12 passes and
        // AB-12 fails, and a comma-separated value such as AB,12 also passes.
        Boolean is = true;
        String[] list = str.trim().split(",");
        for (String vo : list) {
            if (!vo.trim().matches("[a-zA-Z0-9]*")) {
                is = false;
                break;
            }
        }
        return is;
    }


    /**
     * 获取分类名称校验集合
     * @param user
     * @return
     */
    public Map<String, Integer> selectMaterialTypeMap(Users user){
        // Builds a lookup from full category path to id for the enterprise's module-1 categories.
        // Levels 1 to 5 are processed in order so a parent's path is known before its children,
        // and each path is the parent's path, a slash and the name. Example: A (id 5) and its
        // child B (id 9) give A to 5 and A/B to 9.
        Map<String, Integer> map = new HashMap<>();
        try{

            LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId())
                    .eq(TrainingMaterialType::getModuleType, 1)
                    .orderByAsc(TrainingMaterialType::getMaterialTypeLevel);

            List<TrainingMaterialType> typeList = materialTypeMapper.selectList(wrapper1);

            if(!CollectionUtils.isEmpty(typeList)){
                Map<Integer, List<TrainingMaterialType>> levelTypeMap = typeList.stream().collect(Collectors.groupingBy(TrainingMaterialType::getMaterialTypeLevel));
                Map<Integer, String> typeNameMap = new HashMap<>();

                for(int i = 1; i < 6; i++){
                    List<TrainingMaterialType> levelList = levelTypeMap.get(i);
                    if(!CollectionUtils.isEmpty(levelList)){
                        for(TrainingMaterialType type : levelList){
                            // A category whose parent id is blank, or whose parent's path is
                            // unknown, gets its bare name as path, like a root; when two
                            // categories share a path, the later one overwrites the entry.
                            String sourceName = (!StringUtils.isEmpty(type.getSourceId()) && !StringUtils.isEmpty(typeNameMap.get(type.getSourceId())))
                                    ? typeNameMap.get(type.getSourceId()) : "";
                            typeNameMap.put(type.getId(), sourceName + (StringUtils.isEmpty(sourceName) ? "" : "/") + type.getMaterialTypeName());
                            map.put(sourceName + (StringUtils.isEmpty(sourceName) ? "" : "/") + type.getMaterialTypeName(), type.getId());
                        }
                    }
                }
            }
        }catch(Exception e){
            // On error the exception is logged and whatever was mapped so far is returned, so the
            // import reports unknown categories instead of failing.
            log.error("获取素材类型名称校验集合", e);
        }

        return map;
    }

    /**
     * 通过类型名称获取类型id
     * @param strs
     * @return
     */
    public Integer selectMaterialTypeIdByName(String strs, Users user){
        // Finds a category id from a slash path. Candidates share the last segment's name, a level
        // equal to the segment count, the enterprise and module 1, newest first; each is checked
        // by walking up through sourceId and comparing every parent's name with the preceding
        // segment. Example: A/B accepts a level-2 B whose parent is named A and has no parent.
        // Returns null when nothing matches or on error.
        Integer typeId = null;
        try{
            String[] data = strs.split("/");
            String materialName = data[data.length - 1];
            LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();

            wrapper1.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId())
                    .eq(TrainingMaterialType::getMaterialTypeName, materialName)
                    .eq(TrainingMaterialType::getMaterialTypeLevel, data.length)
                    .eq(TrainingMaterialType::getModuleType, 1)
                    .orderByDesc(TrainingMaterialType::getId);
            List<TrainingMaterialType> typeList = materialTypeMapper.selectList(wrapper1);

            if(!CollectionUtils.isEmpty(typeList)){

                for(TrainingMaterialType materialType : typeList){
                    // A candidate with no parent is accepted at once, without comparing the
                    // earlier segments.
                    if(StringUtils.isEmpty(materialType.getSourceId())){
                        typeId = materialType.getId();
                        break;
                    }else{
                        TrainingMaterialType type1 = materialTypeMapper.selectById(materialType.getSourceId());

                        if(!StringUtils.isEmpty(type1) && data.length > 1 && !StringUtils.isEmpty(data[data.length - 2]) && type1.getMaterialTypeName().equals(data[data.length - 2])){
                            if(StringUtils.isEmpty(type1.getSourceId())){
                                typeId = materialType.getId();
                                break;
                            }else{
                                TrainingMaterialType type2 = materialTypeMapper.selectById(type1.getSourceId());
                                if(!StringUtils.isEmpty(type2) && data.length > 2 && !StringUtils.isEmpty(data[data.length - 3]) && type2.getMaterialTypeName().equals(data[data.length - 3])){
                                    if(StringUtils.isEmpty(type2.getSourceId())){
                                        typeId = materialType.getId();
                                        break;
                                    }else{
                                        TrainingMaterialType type3 = materialTypeMapper.selectById(type2.getSourceId());
                                        if(!StringUtils.isEmpty(type3) && data.length > 3 && !StringUtils.isEmpty(data[data.length - 4]) && type3.getMaterialTypeName().equals(data[data.length - 4])){
                                            if(StringUtils.isEmpty(type3.getSourceId())){
                                                typeId = materialType.getId();
                                                break;
                                            }else{
                                                // The walk goes at most four parents up, matching
                                                // the five category levels the import handles.
                                                TrainingMaterialType type4 = materialTypeMapper.selectById(type3.getSourceId());
                                                if(!StringUtils.isEmpty(type4) && data.length > 4 && !StringUtils.isEmpty(data[data.length - 5]) && type4.getMaterialTypeName().equals(data[data.length - 5])){
                                                    if(StringUtils.isEmpty(type4.getSourceId())){
                                                        typeId = materialType.getId();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            log.error("匹配分类是否一致", e);
        }
        return typeId;
    }


    /**
     * Serialises obj with standard Java object serialization and returns the bytes; on failure,
     * such as an object that is not Serializable, the error is logged and null is returned.
     */
    public static byte[] toByteArray(Object obj) {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            bytes = bos.toByteArray();
            oos.close();
            bos.close();
        } catch (Exception e) {
            log.error("将Object对象转byte数组", e);
        }
        return bytes;
    }


    /**
     * 获取商品参数名
     * @param materialIds
     * @return
     */
    @Override
    public List<String> selectProductParamValues(List<Integer> materialIds) {
        // Returns the distinct parameter names used by the given materials in first-seen order,
        // leaving out nulls; the list is empty when no parameters are found.
        List<String> paramters = new ArrayList<>();
        LambdaQueryWrapper<TrainingMaterialParameter> wrapper1 = new LambdaQueryWrapper<>();

        wrapper1.in(TrainingMaterialParameter::getMaterialId, materialIds);
        List<TrainingMaterialParameter> materialParameters = materialParameterMapper.selectList(wrapper1);

        if(!CollectionUtils.isEmpty(materialParameters)){
            paramters = materialParameters.stream()
                            .map(TrainingMaterialParameter::getParameterName)
                            .filter(Objects::nonNull)
                            .distinct()
                            .collect(Collectors.toList());
        }

        return paramters;
    }

    /**
     * 修改参数是否显示
     * @param map
     */
    @Override
    public void updateProductParamShow(Map map) {
        // Expects map keys materials (material ids) and parameters (names). Within those
        // materials, listed names get isShow 1 and the others 0, and an empty or missing name list
        // hides every parameter. Nothing happens when materials is absent.
        if(!StringUtils.isEmpty(map.get("materials"))) {
            List<Integer> materials = (List) map.get("materials");
            List<String> parameters = (List) map.get("parameters");
            if(!CollectionUtils.isEmpty(parameters)){
                TrainingMaterialParameter materialParameter = new TrainingMaterialParameter();
                materialParameter.setIsShow(1);
                //修改选择参数true
                LambdaUpdateWrapper<TrainingMaterialParameter> wrapper1 = new LambdaUpdateWrapper<>();
                wrapper1.in(TrainingMaterialParameter::getMaterialId, materials)
                        .in(TrainingMaterialParameter::getParameterName, parameters);
                materialParameterMapper.update(materialParameter, wrapper1);

                //修改未选择参数false
                materialParameter.setIsShow(0);
                // The same entity is reused with isShow set to 0 for the notIn update, so together
                // the two updates set every named parameter of the chosen materials to shown or
                // hidden.
                LambdaUpdateWrapper<TrainingMaterialParameter> wrapper2 = new LambdaUpdateWrapper<>();
                wrapper2.in(TrainingMaterialParameter::getMaterialId, materials)
                        .notIn(TrainingMaterialParameter::getParameterName, parameters);
                materialParameterMapper.update(materialParameter, wrapper2);
            }else{
                TrainingMaterialParameter materialParameter = new TrainingMaterialParameter();
                materialParameter.setIsShow(0);
                //修改参数全部为false
                LambdaUpdateWrapper<TrainingMaterialParameter> wrapper1 = new LambdaUpdateWrapper<>();
                wrapper1.in(TrainingMaterialParameter::getMaterialId, materials);
                materialParameterMapper.update(materialParameter, wrapper1);
            }
        }
    }
}
