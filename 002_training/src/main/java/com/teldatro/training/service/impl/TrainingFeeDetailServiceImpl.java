/*
 * Builds the app's read-only views of fee courses. It produces a preview list per category, a
 * paged course list filtered by a set of category ids, a course detail with ordered chapters and
 * their attachments, and access to one attachment's material. Each method queries the MyBatis-Plus
 * mappers directly and returns a String built by JsonResult.success or JsonResult.error. Purchase
 * state comes from procure-course rows matched on fee id, on the enterprise id as group id, and on
 * isStorage 0. The same check sets isJoin in the detail view and guards attachments that are not
 * marked viewable. Localized texts come from the MessageSource, using the current client's locale
 * from Authenticator.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingFeeChapterAttachMapper;
import com.teldatro.training.mapper.TrainingFeeChapterMapper;
import com.teldatro.training.mapper.TrainingFeeMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingProcureCourseMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingFee;
import com.teldatro.training.model.TrainingFeeChapter;
import com.teldatro.training.model.TrainingFeeChapterAttach;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingProcureCourse;
import com.teldatro.training.service.TrainingFeeDetailService;
import com.teldatro.training.vo.AppFeeVo;
import com.teldatro.training.vo.TrainingFeeChapterAttachVo;
import com.teldatro.training.vo.TrainingFeeChapterVo;
import com.teldatro.training.vo.TrainingFeeVo;
import com.teldatro.training.vo.TypeFreeListVo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingFeeDetailServiceImpl implements TrainingFeeDetailService {

    private static final Logger log = LoggerFactory.getLogger(TrainingFeeDetailServiceImpl.class);
    @Autowired
    private TrainingMaterialTypeMapper trainingMaterialTypeMapper;
    @Autowired
    private TrainingFeeMapper trainingFeeMapper;
    @Autowired
    private TrainingFeeChapterMapper trainingFeeChapterMapper;
    @Autowired
    private TrainingFeeChapterAttachMapper trainingFeeChapterAttachMapper;
    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;
    @Autowired
    private TrainingProcureCourseMapper trainingProcureCourseMapper;
    /**
     * Resolves the default chapter name pattern and the no-permission message, both with the
     * current client's locale.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Returns one entry per level-1 type of module type 6, ordered by sort descending, each
     * carrying at most four fees. Every top-level type costs two further queries (its sub types,
     * then its fees), so the query count grows with the number of such types.
     */
    @Override
    public String getTypeFreeList() {
        List<TypeFreeListVo> resultList = new ArrayList<>();
        LambdaQueryWrapper<TrainingMaterialType> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingMaterialType::getModuleType, 6);
        wrapper.eq(TrainingMaterialType::getMaterialTypeLevel, 1);
        wrapper.orderByDesc(TrainingMaterialType::getSort);
        List<TrainingMaterialType> typeList = trainingMaterialTypeMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(typeList)) {
            for (TrainingMaterialType materialType : typeList) {
                TypeFreeListVo result = new TypeFreeListVo();
                result.setMaterialTypeId(materialType.getId());
                result.setMaterialTypeName(materialType.getMaterialTypeName());
                List<Integer> idList = new ArrayList<>();
                LambdaQueryWrapper<TrainingMaterialType> typeWrapper = new LambdaQueryWrapper<>();
                // Child types are found through originId, and the type's own id is appended
                // afterwards so fees filed directly under it are included too; for example, type
                // 10 with children 11 and 12 yields [11, 12, 10].
                typeWrapper.eq(TrainingMaterialType::getOriginId, materialType.getId());
                List<TrainingMaterialType> materTypeList = trainingMaterialTypeMapper.selectList(typeWrapper);
                if (!CollectionUtils.isEmpty(materTypeList)) {
                    idList = materTypeList.stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
                }
                idList.add(materialType.getId());
                LambdaQueryWrapper<TrainingFee> feeWrapper = new LambdaQueryWrapper<>();
                feeWrapper.in(TrainingFee::getTrainingType , idList);
                // Only fees with isDelete 0 and status 2 are listed, newest start time first.
                feeWrapper.eq(TrainingFee::getIsDelete, 0);
                feeWrapper.eq(TrainingFee::getStatus, 2);
                feeWrapper.orderByDesc(TrainingFee::getStartTime);
                // last() appends raw SQL to the end of the statement, so this caps each category
                // at four rows; a category with no matching fee still appears, with an empty fee
                // list.
                feeWrapper.last(" limit 4");
                List<TrainingFee> feeList = trainingFeeMapper.selectList(feeWrapper);
                List<AppFeeVo> feeVoList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(feeList)) {
                    for (TrainingFee fee : feeList) {
                        AppFeeVo vo = new AppFeeVo();
                        // Copies only properties whose names and types match, so AppFeeVo fields
                        // with no counterpart in TrainingFee stay unset.
                        BeanUtils.copyProperties(fee, vo);
                        feeVoList.add(vo);
                    }
                }
                result.setFeeList(feeVoList);
                resultList.add(result);
            }
        }
        return JsonResult.success(resultList);
    }

    /**
     * Collects type ids from materialTypeId, then lets the mapper's getFreeByPage query page the
     * fees whose training type is in that set; paging details and any further filters live in that
     * query.
     */
    @Override
    public String getFreeByPage(Page<AppFeeVo> page, Integer materialTypeId) {
        List<Integer> idList = new ArrayList<>();
        if (materialTypeId != null) {
            // materialTypeId must name an existing type, because its level is read straight from
            // the returned row.
            TrainingMaterialType materialType = trainingMaterialTypeMapper.selectById(materialTypeId);
            if (materialType.getMaterialTypeLevel().equals(1)) {
                // 该分类及通过originId关联的分类
                LambdaQueryWrapper<TrainingMaterialType> typeWrapper = new LambdaQueryWrapper<>();
                // Level 1 follows the same originId rule as getTypeFreeList: the direct originId
                // children plus the type itself.
                typeWrapper.eq(TrainingMaterialType::getOriginId, materialType.getId());
                List<TrainingMaterialType> typeList = trainingMaterialTypeMapper.selectList(typeWrapper);
                if (!CollectionUtils.isEmpty(typeList)) {
                    idList = typeList.stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
                }
                idList.add(materialType.getId());
            } else if (materialType.getMaterialTypeLevel().equals(2)) {
                // 逐层通过sourceId收集该分类及其下级分类的id
                LambdaQueryWrapper<TrainingMaterialType> type2Wrapper = new LambdaQueryWrapper<>();
                // Level 2 follows sourceId links down to four steps below the type, adding each
                // child's descendants before the child itself and the type last; for A with child
                // B whose child is C, the list ends as [C, B, A]. Types more than four sourceId
                // steps below are not collected.
                type2Wrapper.eq(TrainingMaterialType::getSourceId, materialType.getId());
                List<TrainingMaterialType> type2List = trainingMaterialTypeMapper.selectList(type2Wrapper);
                if (!CollectionUtils.isEmpty(type2List)) {
                    for (TrainingMaterialType type2 : type2List) {
                        LambdaQueryWrapper<TrainingMaterialType> type3Wrapper = new LambdaQueryWrapper<>();
                        type3Wrapper.eq(TrainingMaterialType::getSourceId, type2.getId());
                        List<TrainingMaterialType> type3List = trainingMaterialTypeMapper.selectList(type3Wrapper);
                        if (!CollectionUtils.isEmpty(type3List)) {
                            for (TrainingMaterialType type3 : type3List) {
                                LambdaQueryWrapper<TrainingMaterialType> type4Wrapper = new LambdaQueryWrapper<>();
                                type4Wrapper.eq(TrainingMaterialType::getSourceId, type3.getId());
                                List<TrainingMaterialType> type4List = trainingMaterialTypeMapper.selectList(type4Wrapper);
                                if (!CollectionUtils.isEmpty(type4List)) {
                                    for (TrainingMaterialType type4 : type4List) {
                                        LambdaQueryWrapper<TrainingMaterialType> type5Wrapper = new LambdaQueryWrapper<>();
                                        type5Wrapper.eq(TrainingMaterialType::getSourceId, type4.getId());
                                        List<TrainingMaterialType> type5List = trainingMaterialTypeMapper.selectList(type5Wrapper);
                                        if (!CollectionUtils.isEmpty(type5List)) {
                                            idList.addAll(type5List.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()));
                                        }
                                    }
                                    idList.addAll(type4List.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()));
                                }
                            }
                            idList.addAll(type3List.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()));
                        }
                    }
                    idList.addAll(type2List.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()));
                }
                idList.add(materialType.getId());
            }
        } else {
            // With no type given, the ids of every type in module type 6 are used, whatever their
            // level.
            LambdaQueryWrapper<TrainingMaterialType> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingMaterialType::getModuleType, 6);
            List<TrainingMaterialType> typeList = trainingMaterialTypeMapper.selectList(wrapper);
            idList = typeList.stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
        }
        // For a level other than 1 or 2 neither branch adds anything, so idList reaches the mapper
        // empty.
        List<AppFeeVo> feeList = trainingFeeMapper.getFreeByPage(page, idList);
        // The page object is both input and output: the mapper reads its paging settings, and the
        // fetched rows become its content.
        page.setContent(feeList);
        return JsonResult.success(page);
    }

    /**
     * Returns the fee copied into TrainingFeeVo with isJoin and its chapters; for an unknown feeId
     * the success result carries an empty TrainingFeeVo.
     */
    @Override
    public String getFeeDetailById(Integer enterpriseId, Integer feeId) {
        TrainingFeeVo trainingFeeVo = new TrainingFeeVo();
        TrainingFee trainingFee = trainingFeeMapper.selectById(feeId);
        // StringUtils.isEmpty(Object) is true for null, so every lookup below is skipped when no
        // fee row exists.
        if(!StringUtils.isEmpty(trainingFee)){
            BeanUtils.copyProperties(trainingFee,trainingFeeVo);
            // 判断是否采购
            LambdaQueryWrapper<TrainingProcureCourse> courseWrapper = new LambdaQueryWrapper<>();
            courseWrapper.eq(TrainingProcureCourse::getTrainingFeeId, feeId);
            // The enterprise id is matched against the procure row's group id; any matching row
            // with isStorage 0 sets isJoin to 1, otherwise it is 0.
            courseWrapper.eq(TrainingProcureCourse::getGroupId, enterpriseId);
            courseWrapper.eq(TrainingProcureCourse::getIsStorage, 0);
            List<TrainingProcureCourse> courseList = trainingProcureCourseMapper.selectList(courseWrapper);
            if (!CollectionUtils.isEmpty(courseList)) {
                trainingFeeVo.setIsJoin(1);
            } else {
                trainingFeeVo.setIsJoin(0);
            }
            // 查询课程的章节
            LambdaQueryWrapper<TrainingFeeChapter> wrapper1 = new LambdaQueryWrapper<>();
            // Chapters come back sorted by chapterSort, and their position in this list drives the
            // default names below.
            wrapper1.eq(TrainingFeeChapter::getTrainingId,trainingFeeVo.getId()).orderByAsc(TrainingFeeChapter::getChapterSort);
            List<TrainingFeeChapter> trainingFeeChapterList = trainingFeeChapterMapper.selectList(wrapper1);
            List<TrainingFeeChapterVo> trainingFeeChapterVos = new ArrayList<>();
            if(!CollectionUtils.isEmpty(trainingFeeChapterList)){
                LambdaQueryWrapper<TrainingFeeChapterAttach> wrapper2 = new LambdaQueryWrapper<>();
                // All attachments of the course are read in one query sorted by attachSort,
                // instead of one query per chapter.
                wrapper2.eq(TrainingFeeChapterAttach::getTrainingId,trainingFeeVo.getId()).orderByAsc(TrainingFeeChapterAttach::getAttachSort);
                List<TrainingFeeChapterAttach> trainingFeeChapterAttacheList = trainingFeeChapterAttachMapper.selectList(wrapper2);
                Map<Integer, List<TrainingFeeChapterAttach>> attachMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(trainingFeeChapterAttacheList)){
                    // Groups attachments by chapterId while keeping attachSort order, since the
                    // merge appends later items to the earlier list; A(ch 5), B(ch 7), C(ch 5)
                    // gives {5: [A, C], 7: [B]}. Each value starts as a new ArrayList because the
                    // singleton list cannot be appended to.
                    attachMap = trainingFeeChapterAttacheList.stream().collect(Collectors.toMap(TrainingFeeChapterAttach::getChapterId,
                            e->new ArrayList<>(Collections.singletonList(e)),(oldList,newList)->{
                        oldList.addAll(newList);
                        return oldList;
                    }));
                }
                // The locale is read once before the loop; it is only used for chapters without a
                // name.
                Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
                for(int i=0;i<trainingFeeChapterList.size();i++){
                    TrainingFeeChapter trainingFeeChapter = trainingFeeChapterList.get(i);
                    TrainingFeeChapterVo trainingFeeChapterVo = new TrainingFeeChapterVo();
                    BeanUtils.copyProperties(trainingFeeChapter,trainingFeeChapterVo);
                    // An unnamed chapter gets the localized pattern filled with its 1-based
                    // position, so the third chapter in sort order is formatted with 3.
                    if(StringUtils.isEmpty(trainingFeeChapterVo.getName())){
                        int nameIndex = i + 1;
                        trainingFeeChapterVo.setName(MessageFormat.format(messageSource.getMessage("training.learn.chapter.sort", null, locale),nameIndex));
                    }
                    // Chapters with no attachments get an empty list rather than null.
                    List<TrainingFeeChapterAttach> trainingFeeChapterAttachList = attachMap.get(trainingFeeChapter.getId());
                    List<TrainingFeeChapterAttachVo> trainingFeeChapterAttachVoList = new ArrayList<>();
                    if(!CollectionUtils.isEmpty(trainingFeeChapterAttachList)){
                        for(TrainingFeeChapterAttach trainingFeeChapterAttach : trainingFeeChapterAttachList){
                            TrainingFeeChapterAttachVo trainingFeeChapterAttachVo = new TrainingFeeChapterAttachVo();
                            BeanUtils.copyProperties(trainingFeeChapterAttach,trainingFeeChapterAttachVo);
                            trainingFeeChapterAttachVoList.add(trainingFeeChapterAttachVo);
                        }
                    }
                    trainingFeeChapterVo.setTrainingFeeChapterAttachVoList(trainingFeeChapterAttachVoList);
                    trainingFeeChapterVos.add(trainingFeeChapterVo);
                }
            }
            trainingFeeVo.setTrainingFeeChapterVoList(trainingFeeChapterVos);
        }
        return JsonResult.success(trainingFeeVo);
    }

    /**
     * Returns the attachment's material straight away when isView is 1, with no purchase check.
     * Otherwise the material is returned only if the attachment belongs to feeId and the
     * enterprise has a procure row for that fee with isStorage 0. Every other case, including an
     * unknown attachment id, returns an error with the localized no-permission message.
     */
    @Override
    public String getFeeChapterAttachUrl(Integer feeId, Integer enterpriseId, Integer feeChapterAttachId) {
        TrainingFeeChapterAttach chapterAttach = trainingFeeChapterAttachMapper.selectById(feeChapterAttachId);
        if (chapterAttach != null && chapterAttach.getIsView().equals(1)) {
            TrainingMaterial material = trainingMaterialMapper.selectById(chapterAttach.getMaterialId());
            return JsonResult.success(material);
        }
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        LambdaQueryWrapper<TrainingProcureCourse> courseWrapper = new LambdaQueryWrapper<>();
        courseWrapper.eq(TrainingProcureCourse::getTrainingFeeId, feeId);
        courseWrapper.eq(TrainingProcureCourse::getGroupId, enterpriseId);
        courseWrapper.eq(TrainingProcureCourse::getIsStorage, 0);
        List<TrainingProcureCourse> courseList = trainingProcureCourseMapper.selectList(courseWrapper);
        // Requiring the attachment's training id to equal feeId stops an attachment of another
        // course from being opened through a purchased fee; Objects.equals also covers a null
        // training id.
        if (chapterAttach != null && Objects.equals(chapterAttach.getTrainingId(), feeId)
                && !CollectionUtils.isEmpty(courseList)) {
            TrainingMaterial material = trainingMaterialMapper.selectById(chapterAttach.getMaterialId());
            return JsonResult.success(material);
        } else {
            return JsonResult.error(null, messageSource.getMessage("training.learn.permission.no", null, locale));
        }
    }
}
