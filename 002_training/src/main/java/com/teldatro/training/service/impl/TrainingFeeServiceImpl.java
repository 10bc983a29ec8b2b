/*
 * Manages fee-based training courses, each a fee record with chapters and chapter attachments,
 * through MyBatis-Plus mappers. Saving writes the whole chapter tree each time: on update, the old
 * chapters and attachments are deleted first. Reading rebuilds the tree into view objects and
 * fills in material paths and the type name. Copying turns a fee course into an enterprise
 * Training, with new chapter and attachment rows and training–material links, under a
 * per-enterprise subject that is created on first use. Paging adds per-row counts of buyers,
 * viewers and attachments, and the status, type and delete operations update single fields.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingFeeChapterAttachMapper;
import com.teldatro.training.mapper.TrainingFeeChapterMapper;
import com.teldatro.training.mapper.TrainingFeeMapper;
import com.teldatro.training.mapper.TrainingHistoryMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingOrderInfoMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingFee;
import com.teldatro.training.model.TrainingFeeChapter;
import com.teldatro.training.model.TrainingFeeChapterAttach;
import com.teldatro.training.model.TrainingHistory;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingOrderInfo;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingFeeService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingFeeChapterAttachVo;
import com.teldatro.training.vo.TrainingFeeChapterVo;
import com.teldatro.training.vo.TrainingFeeVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingFeeServiceImpl implements TrainingFeeService {

    private static final Logger log = LoggerFactory.getLogger(TrainingFeeServiceImpl.class);

    @Autowired
    private TrainingFeeMapper trainingFeeMapper;

    @Autowired
    private TrainingFeeChapterMapper trainingFeeChapterMapper;

    @Autowired
    private TrainingFeeChapterAttachMapper trainingFeeChapterAttachMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingOrderInfoMapper trainingOrderInfoMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Autowired
    private TrainingMaterialMapper materialMapper;

    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;

    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;

    /**
     * Looks up user display data by id; used only by the paging query to fill in updater names.
     */
    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingHistoryMapper trainingHistoryMapper;

    /**
     * Supplies the localized name for the subject that the copy operation creates.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Inserts when the VO has no id and updates otherwise, then rewrites the chapters and
     * attachments from the VO's nested lists. The chapter and attachment rows all share one
     * timestamp taken at entry.
     */
    @Override
    public void saveTrainingFee(TrainingFeeVo trainingFeeVo, Users user) {
        Date date = new Date();
        // Spring's StringUtils.isEmpty(Object) is true only for null or "", so for a VO this is a
        // null check, and a null VO does nothing.
        if(!StringUtils.isEmpty(trainingFeeVo)){
            // A null id counts as a new record, and the same check treats an empty-string id that
            // way too.
            if(StringUtils.isEmpty(trainingFeeVo.getId())){
                trainingFeeVo.setCreator(user.getId());
                trainingFeeVo.setStartTime(date);
                trainingFeeVo.setUpdater(user.getId());
                trainingFeeVo.setUpdateTime(date);
                // The chapter and attachment code below reads trainingFeeVo.getId(), so it depends
                // on this insert writing the generated key back into the VO.
                trainingFeeMapper.insert(trainingFeeVo);
            }else {
                // The creator and start time are not touched on update. Only the updater fields
                // are refreshed.
                trainingFeeVo.setUpdater(user.getId());
                trainingFeeVo.setUpdateTime(date);
                //删除子章节及附件
                LambdaUpdateWrapper<TrainingFeeChapter> wrapper1 = new LambdaUpdateWrapper<>();
                wrapper1.eq(TrainingFeeChapter::getTrainingId,trainingFeeVo.getId());
                // Every existing chapter of this fee is removed before the new ones are inserted,
                // so a save replaces the tree and does not merge with it. A VO with an empty
                // chapter list leaves the fee with no chapters.
                trainingFeeChapterMapper.delete(wrapper1);
                LambdaUpdateWrapper<TrainingFeeChapterAttach> wrapper2 = new LambdaUpdateWrapper<>();
                wrapper2.eq(TrainingFeeChapterAttach::getTrainingId,trainingFeeVo.getId());
                // Attachments are deleted by training id rather than by chapter, which clears
                // every attachment of the fee, including any whose chapter was already gone.
                trainingFeeChapterAttachMapper.delete(wrapper2);
                trainingFeeMapper.updateById(trainingFeeVo);
            }
            //保存课程章节及附件
            if(!CollectionUtils.isEmpty(trainingFeeVo.getTrainingFeeChapterVoList())){
                List<TrainingFeeChapterAttach> trainingFeeChapterAttaches = new ArrayList<>();
                // Chapters are inserted one at a time, because each attachment needs the id its
                // chapter gets on insert.
                for (TrainingFeeChapterVo trainingFeeChapterVo: trainingFeeVo.getTrainingFeeChapterVoList()){
                  trainingFeeChapterVo.setTrainingId(trainingFeeVo.getId());
                  trainingFeeChapterVo.setCreater(user.getId());
                  trainingFeeChapterVo.setCreateTime(date);
                  // The insert must fill trainingFeeChapterVo's id before that id is used as the
                  // attachment's chapterId below.
                  trainingFeeChapterMapper.insert(trainingFeeChapterVo);
                  if(!CollectionUtils.isEmpty(trainingFeeChapterVo.getTrainingFeeChapterAttachVoList())){
                      for (TrainingFeeChapterAttachVo trainingFeeChapterAttachVo: trainingFeeChapterVo.getTrainingFeeChapterAttachVoList()){
                          TrainingFeeChapterAttach trainingFeeChapterAttach = new TrainingFeeChapterAttach();
                          // Copies the attachment VO's matching properties first. The training and
                          // chapter ids set next then override whatever the VO carried.
                          BeanUtils.copyProperties(trainingFeeChapterAttachVo,trainingFeeChapterAttach);
                          trainingFeeChapterAttach.setTrainingId(trainingFeeVo.getId());
                          trainingFeeChapterAttach.setChapterId(trainingFeeChapterVo.getId());
                          trainingFeeChapterAttach.setCreater(user.getId());
                          trainingFeeChapterAttach.setCreateTime(date);
                          trainingFeeChapterAttaches.add(trainingFeeChapterAttach);
                      }
                  }
                }
                if(!CollectionUtils.isEmpty(trainingFeeChapterAttaches)){
                    // All attachments across all chapters go in one batch insert after the chapter
                    // loop, and it is skipped when no chapter had any.
                    trainingFeeChapterAttachMapper.insertList(trainingFeeChapterAttaches);
                }
            }
        }
    }

    /**
     * Loads a fee by the id in the VO and writes the stored fields, the type name and the ordered
     * chapter tree back into that same VO.
     */
    @Override
    public TrainingFeeVo selectTrainingFeeDetail(TrainingFeeVo trainingFeeVo, Users user) {
        TrainingFee trainingFee = trainingFeeMapper.selectById(trainingFeeVo.getId());
        if(!StringUtils.isEmpty(trainingFee)){
            // Stored columns overwrite the caller's VO fields of the same name. Fields the entity
            // lacks, such as the nested lists, keep whatever the caller sent until they are set
            // below.
            BeanUtils.copyProperties(trainingFee,trainingFeeVo);
            if(!StringUtils.isEmpty(trainingFeeVo.getTrainingType())){
                TrainingMaterialType trainingMaterialType = materialTypeMapper.selectById(trainingFeeVo.getTrainingType());
                // Leaves the name empty rather than null when the type id points to no row.
                trainingFeeVo.setTrainingTypeName(StringUtils.isEmpty(trainingMaterialType) ? "" : trainingMaterialType.getMaterialTypeName());
            }
            //查询章节及附件
            LambdaQueryWrapper<TrainingFeeChapter> wrapper1 = new LambdaQueryWrapper<>();
            // Chapters come back in ascending chapterSort order, which is the order of the
            // returned list.
            wrapper1.eq(TrainingFeeChapter::getTrainingId,trainingFeeVo.getId()).orderByAsc(TrainingFeeChapter::getChapterSort);
            List<TrainingFeeChapter> trainingFeeChapterList = trainingFeeChapterMapper.selectList(wrapper1);
            List<TrainingFeeChapterVo> trainingFeeChapterVos = new ArrayList<>();
            if(!CollectionUtils.isEmpty(trainingFeeChapterList)){
                LambdaQueryWrapper<TrainingFeeChapterAttach> wrapper2 = new LambdaQueryWrapper<>();
                // Fetches all of the fee's attachments in one query, ordered by attachSort.
                // groupingBy keeps that order, so each chapter's list stays sorted.
                wrapper2.eq(TrainingFeeChapterAttach::getTrainingId,trainingFeeVo.getId()).orderByAsc(TrainingFeeChapterAttach::getAttachSort);
                List<TrainingFeeChapterAttach> trainingFeeChapterAttacheList = trainingFeeChapterAttachMapper.selectList(wrapper2);
                Map<Integer,List<TrainingFeeChapterAttach>> attachMap = new HashMap<>();
                Map<Integer,TrainingMaterial> materialMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(trainingFeeChapterAttacheList)){
                    // Groups by chapterId. For example, attachments (chapter 4, A), (chapter 9, B)
                    // and (chapter 4, C) become {4:[A,C], 9:[B]}.
                    attachMap = trainingFeeChapterAttacheList.stream().collect(Collectors.groupingBy(TrainingFeeChapterAttach::getChapterId));
                    // Attachments without a material are dropped from this lookup, and duplicates
                    // are removed, so each material is loaded once.
                    List<Integer> materialIds = trainingFeeChapterAttacheList.stream().map(TrainingFeeChapterAttach::getMaterialId)
                            .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(materialIds)){
                        List<TrainingMaterial> trainingMaterialList = materialMapper.selectBatchIds(materialIds);
                        // Keyed by material id, so each attachment can find its file type and path
                        // without another query.
                        materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId,Function.identity()));
                    }
                }

                for (TrainingFeeChapter trainingFeeChapter: trainingFeeChapterList){
                    TrainingFeeChapterVo trainingFeeChapterVo = new TrainingFeeChapterVo();
                    BeanUtils.copyProperties(trainingFeeChapter,trainingFeeChapterVo);
                    // A chapter with no attachments gets an empty list, not null, in the VO.
                    List<TrainingFeeChapterAttach> trainingFeeChapterAttachList = attachMap.get(trainingFeeChapter.getId());
                    List<TrainingFeeChapterAttachVo> trainingFeeChapterAttachVoList = new ArrayList<>();
                    if(!CollectionUtils.isEmpty(trainingFeeChapterAttachList)){
                        for (TrainingFeeChapterAttach trainingFeeChapterAttach: trainingFeeChapterAttachList){
                            TrainingFeeChapterAttachVo trainingFeeChapterAttachVo = new TrainingFeeChapterAttachVo();
                            BeanUtils.copyProperties(trainingFeeChapterAttach,trainingFeeChapterAttachVo);
                            // Only attachments that reference a material that still exists get a
                            // fileType and url. Any other attachment keeps the values copied from
                            // the row.
                            if(trainingFeeChapterAttachVo.getMaterialId() != null){
                                TrainingMaterial trainingMaterial = materialMap.get(trainingFeeChapterAttachVo.getMaterialId());
                                if(!ObjectUtils.isEmpty(trainingMaterial)){
                                    trainingFeeChapterAttachVo.setFileType(trainingMaterial.getFileType());
                                    trainingFeeChapterAttachVo.setUrl(trainingMaterial.getMaterialPath());
                                }
                            }
                            trainingFeeChapterAttachVoList.add(trainingFeeChapterAttachVo);
                        }

                    }
                    trainingFeeChapterVo.setTrainingFeeChapterAttachVoList(trainingFeeChapterAttachVoList);
                    trainingFeeChapterVos.add(trainingFeeChapterVo);
                }
            }
            // Set even when the fee has no chapters, so the caller always sees a list.
            trainingFeeVo.setTrainingFeeChapterVoList(trainingFeeChapterVos);
        }
        // Returns the argument object. If no fee matches the id, it comes back unchanged and
        // without a chapter list being set.
        return trainingFeeVo;
    }

    /**
     * Creates a Training from a fee course for the user's enterprise and copies its chapters,
     * attachments and material links. Returns the new training id.
     */
    @Override
    public Integer saveCopyTrainingFee(Integer trainingFeeId, Users user) {
        Date date = new Date();
        Training training = new Training();
        TrainingFee trainingFee = trainingFeeMapper.selectById(trainingFeeId);
        if(!StringUtils.isEmpty(trainingFee)){
            //查询是否存在该知识课学习中心科目
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
            // Looks for the enterprise's level-1 type with isTrade 2, which is the subject that
            // copied courses are filed under.
            wrapper1.eq(TrainingMaterialType::getEnterpriseId,user.getGroupId())
                    .eq(TrainingMaterialType::getIsTrade, 2).eq(TrainingMaterialType::getMaterialTypeLevel,1);
            List<TrainingMaterialType> trainingMaterialTypeList= materialTypeMapper.selectList(wrapper1);
            Integer materialTypeId = null;
            // On the first copy for an enterprise, no such subject exists yet, so one is created
            // with the same isTrade and level values the query matches. Later copies then find it.
            if(CollectionUtils.isEmpty(trainingMaterialTypeList)){
                TrainingMaterialType trainingMaterialType = new TrainingMaterialType();
                trainingMaterialType.setMaterialTypeLevel(1);
                trainingMaterialType.setMaterialTypeName(messageSource.getMessage("training.learn.platform.subject", null, locale));
                trainingMaterialType.setEnterpriseId(user.getGroupId());
                trainingMaterialType.setCreater(user.getId());
                trainingMaterialType.setCreateTime(date);
                trainingMaterialType.setUpdater(user.getId());
                trainingMaterialType.setUpdateTime(date);
                trainingMaterialType.setModuleType(5);
                trainingMaterialType.setIsTrade(2);
                // The largest int, so no existing sort value is greater than the new subject's.
                Integer sort = Integer.MAX_VALUE;
                trainingMaterialType.setSort(sort);
                materialTypeMapper.insert(trainingMaterialType);
                // Depends on the insert filling the generated id back into the entity.
                materialTypeId = trainingMaterialType.getId();
            }else {
                // If several subjects match, the first row returned is used.
                materialTypeId = trainingMaterialTypeList.get(0).getId();
            }

            // Copies the fee's matching fields into the Training, then overrides the type,
            // enterprise, creator, timestamps and fixed flag values.
            BeanUtils.copyProperties(trainingFee,training);
            training.setTrainingType(materialTypeId);
            training.setEnterpriseId(user.getGroupId());
            training.setCreator(user.getId());
            training.setStartTime(date);
            training.setUpdateTime(date);
            training.setIsChapter(1);
            training.setSourceType(2);
            training.setAddType(1);
            training.setProjectShow(5);
            // Keeps the source fee id on the Training, linking the copy back to the fee it came
            // from.
            training.setTrainingFeeId(trainingFeeId);
            // training.getId() is read after this for every chapter, attachment and link row, so
            // the insert must produce the key.
            trainingMapper.insert(training);

            //查询章节及附件
            LambdaQueryWrapper<TrainingFeeChapter> wrapper3 = new LambdaQueryWrapper<>();
            // Unlike the detail query, no sort order is requested here, so chapters are copied in
            // whatever order the database returns them.
            wrapper3.eq(TrainingFeeChapter::getTrainingId,trainingFeeId);
            List<TrainingFeeChapter> trainingFeeChapterList = trainingFeeChapterMapper.selectList(wrapper3);
            if(!CollectionUtils.isEmpty(trainingFeeChapterList)){
                LambdaQueryWrapper<TrainingFeeChapterAttach> wrapper4 = new LambdaQueryWrapper<>();
                wrapper4.eq(TrainingFeeChapterAttach::getTrainingId,trainingFeeId);
                List<TrainingFeeChapterAttach> trainingFeeChapterAttachList = trainingFeeChapterAttachMapper.selectList(wrapper4);
                Map<Integer,List<TrainingFeeChapterAttach>> attachMap = new HashMap<>();
                Map<Integer,TrainingMaterial> materialMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(trainingFeeChapterAttachList)){
                    // Groups by chapterId through toMap: each attachment starts as a one-element
                    // mutable list, and the merge function appends lists that collide. For
                    // example, attachments A and C of chapter 4 yield {4:[A,C]}.
                    attachMap = trainingFeeChapterAttachList.stream().collect(Collectors.toMap(TrainingFeeChapterAttach::getChapterId,
                            e -> new ArrayList(Arrays.asList(e)),(oldList,newList) -> {oldList.addAll(newList);return oldList;}));
                    List<Integer> materialIdList = trainingFeeChapterAttachList.stream().map(TrainingFeeChapterAttach::getMaterialId)
                            .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(materialIdList)){
                        List<TrainingMaterial> materialList = materialMapper.selectBatchIds(materialIdList);
                        materialMap = materialList.stream().collect(Collectors.toMap(TrainingMaterial::getId,Function.identity()));
                    }
                }



                //插入课程章节，批量插入章节附件
                //批量插入材料和章节关系
                List<TrainingChapterAttach> trainingChapterAttachList = new ArrayList<>();
                List<TrainingAndMaterial> trainingAndMaterialList = new ArrayList<>();
                // Each chapter is inserted on its own, so its new id can be given to its
                // attachments and material links.
                for (TrainingFeeChapter trainingFeeChapter: trainingFeeChapterList){
                    TrainingChapter trainingChapter = new TrainingChapter();
                    // Properties are copied from the fee chapter, and then the chapter is
                    // re-parented to the new training.
                    BeanUtils.copyProperties(trainingFeeChapter,trainingChapter);
                    trainingChapter.setTrainingId(training.getId());
                    trainingChapter.setCreateTime(date);
                    trainingChapterMapper.insert(trainingChapter);
                    List<TrainingFeeChapterAttach> trainingFeeChapterAttaches = attachMap.get(trainingFeeChapter.getId());
                    if(!CollectionUtils.isEmpty(trainingFeeChapterAttaches)){
                        for (TrainingFeeChapterAttach trainingFeeChapterAttach: trainingFeeChapterAttaches){
                            TrainingChapterAttach trainingChapterAttach = new TrainingChapterAttach();
                            BeanUtils.copyProperties(trainingFeeChapterAttach,trainingChapterAttach);
                            // Clears the id copied from the fee attachment, so the batch insert
                            // creates new rows instead of reusing source keys.
                            trainingChapterAttach.setId(null);
                            trainingChapterAttach.setTrainingId(training.getId());
                            trainingChapterAttach.setChapterId(trainingChapter.getId());
                            trainingChapterAttach.setCreateTime(date);
                            trainingChapterAttach.setEnterpriseId(user.getGroupId());
                            // A material link and url are added only when the attachment names a
                            // material and that material was found. Other attachments are still
                            // copied, with neither.
                            if(!StringUtils.isEmpty(trainingFeeChapterAttach.getMaterialId()) && !StringUtils.isEmpty(materialMap.get(trainingFeeChapterAttach.getMaterialId()))){
                                trainingChapterAttach.setUrl(materialMap.get(trainingFeeChapterAttach.getMaterialId()).getMaterialPath());
                                TrainingAndMaterial trainingAndMaterial = new TrainingAndMaterial();
                                trainingAndMaterial.setTrainingId(training.getId());
                                trainingAndMaterial.setChapterId(trainingChapter.getId());
                                trainingAndMaterial.setMaterialId(trainingFeeChapterAttach.getMaterialId());
                                trainingAndMaterial.setCreateTime(date);
                                trainingAndMaterial.setCreater(user.getId());
                                trainingAndMaterialList.add(trainingAndMaterial);
                            }
                            trainingChapterAttachList.add(trainingChapterAttach);
                        }
                    }
                }
                // The attachment rows and the training–material rows are each written in a single
                // batch at the end, and each batch is skipped when empty.
                if(!CollectionUtils.isEmpty(trainingChapterAttachList)){
                    trainingChapterAttachMapper.insertList(trainingChapterAttachList);
                }
                if(!CollectionUtils.isEmpty(trainingAndMaterialList)){
                    andMaterialMapper.insertList(trainingAndMaterialList);
                }
            }

        }
        // When no fee matches trainingFeeId, nothing is written, and this returns the id of the
        // Training built at entry, which was never inserted.
        return training.getId();
    }

    /**
     * Runs the filtered page query, then fills each row's type name, buyer and enterprise counts,
     * viewer count, purchase flag, attachment count and updater name. It uses one batched query
     * per kind of data instead of one per row.
     */
    @Override
    public Page<TrainingFeeVo> selectTrainingFeeByPage(TrainingFeeVo trainingFeeVo, Users user) {
        Page<TrainingFeeVo> page = new Page<>();
        page.setPageNumber(trainingFeeVo.getPageNumber());
        page.setPageSize(trainingFeeVo.getPageSize());
        // The mapper applies paging through the Page object and filters by title, type, status,
        // fee way, creator and date range.
        List<TrainingFeeVo> trainingFeeVoList = trainingFeeMapper.selectTrainingFeeByPage(page,trainingFeeVo.getTitle(),trainingFeeVo.getTrainingType(),trainingFeeVo.getStatus(),
                trainingFeeVo.getFeeWay(),trainingFeeVo.getCreator(),trainingFeeVo.getBeginDate(),trainingFeeVo.getEndDate());
        if(!CollectionUtils.isEmpty(trainingFeeVoList)){
            // Distinct updater ids, so each user is looked up once.
            List<Integer> updaters = trainingFeeVoList.stream().map(TrainingFee::getUpdater).distinct().collect(Collectors.toList());
            //查询更新人信息
            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(updaters);
            // The id list scopes every batched query below to the fees on the current page only.
            List<Integer> trainingFeeIds = trainingFeeVoList.stream().map(TrainingFee::getId).distinct().collect(Collectors.toList());
            //查询附件数量
            LambdaQueryWrapper<TrainingFeeChapterAttach> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingFeeChapterAttach::getTrainingId,trainingFeeIds);
            List<TrainingFeeChapterAttach> trainingFeeChapterAttaches = trainingFeeChapterAttachMapper.selectList(wrapper1);
            Map<Integer, List<TrainingFeeChapterAttach>> attachMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(trainingFeeChapterAttaches)){
                // Groups by training id. For example, fee 7 with attachments A and B and fee 8
                // with C yield {7:[A,B], 8:[C]}, so a fee's size gives its attachment count.
                attachMap = trainingFeeChapterAttaches.stream().collect(Collectors.toMap(TrainingFeeChapterAttach::getTrainingId,
                        e -> new ArrayList(Arrays.asList(e)),(oldList,newList) -> {oldList.addAll(newList);return oldList;}));
            }
            //查询课程类型
            List<Integer> typeIds = trainingFeeVoList.stream().map(TrainingFee::getTrainingType).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            // Null type ids are filtered out beforehand, so the batch lookup runs only when at
            // least one row has a type.
            Map<Integer,TrainingMaterialType> typeMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(typeIds)){
                List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectBatchIds(typeIds);
                if(!CollectionUtils.isEmpty(trainingMaterialTypeList)){
                    typeMap = trainingMaterialTypeList.stream().collect(Collectors.toMap(TrainingMaterialType::getId,Function.identity()));
                }
            }
            //查询购买企业与购买人数
            LambdaQueryWrapper<TrainingOrderInfo> wrapper2 = new LambdaQueryWrapper<>();
            // Fetches the orders for all page fees at once and groups them by fee id below.
            wrapper2.in(TrainingOrderInfo::getTrainingFeeId,trainingFeeIds);
            List<TrainingOrderInfo> trainingOrderInfoList = trainingOrderInfoMapper.selectList(wrapper2);
            Map<Integer, List<TrainingOrderInfo>> orderMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(trainingOrderInfoList)){
                orderMap = trainingOrderInfoList.stream().collect(Collectors.toMap(TrainingOrderInfo::getTrainingFeeId,
                        e -> new ArrayList(Arrays.asList(e)),(oldList,newList) -> {oldList.addAll(newList);return oldList;}));
            }
            //查询浏览人数
            LambdaQueryWrapper<TrainingHistory> wrapper3 = new LambdaQueryWrapper<>();
            // Fetches the browsing history for all page fees at once.
            wrapper3.in(TrainingHistory::getTrainingFeeId,trainingFeeIds);
            List<TrainingHistory> trainingHistoryList = trainingHistoryMapper.selectList(wrapper3);
            Map<Integer, List<TrainingHistory>> historyMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(trainingHistoryList)){
                historyMap = trainingHistoryList.stream().collect(Collectors.toMap(TrainingHistory::getTrainingFeeId,
                        e -> new ArrayList(Arrays.asList(e)),(oldList,newList) -> {oldList.addAll(newList);return oldList;}));
            }
            // Rows with no orders, history or attachments get 0 counts instead of null.
            for (TrainingFeeVo feeVo: trainingFeeVoList){
                TrainingMaterialType materialType = typeMap.get(feeVo.getTrainingType());
                feeVo.setTrainingTypeName(StringUtils.isEmpty(materialType) ? "" : materialType.getMaterialTypeName());
                //购买人数购买企业
                List<TrainingOrderInfo> orderInfoList = orderMap.get(feeVo.getId());
                Integer enterpriseNum = 0;
                Integer buyerNum = 0;
                if(!CollectionUtils.isEmpty(orderInfoList)){
                    for (TrainingOrderInfo orderInfo: orderInfoList){
                        // buyType 1 counts as an enterprise purchase and 2 as an individual buyer,
                        // and other values are ignored. For example, orders with types 1, 1, 2 and
                        // 3 give enterpriseNum 2 and buyerNum 1.
                        if(orderInfo.getBuyType()==1){
                            enterpriseNum++;
                        }else if(orderInfo.getBuyType()==2){
                            buyerNum++;
                        }
                    }
                }
                feeVo.setEnterpriseNum(enterpriseNum);
                feeVo.setBuyerNum(buyerNum);
                //查询浏览数量
                Integer viewerNum = 0;
                List<TrainingHistory> historyList = historyMap.get(feeVo.getId());
                if(!CollectionUtils.isEmpty(historyList)){
                    // Counts distinct non-null users, not history rows. For example, rows for
                    // users 5, 5, 9 and null give viewerNum 2.
                    List<Integer> userIds = historyList.stream().map(TrainingHistory::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    viewerNum = userIds.size();
                }
                feeVo.setViewerNum(viewerNum);
                // A fee counts as bought if it has any order at all, whatever its buyType.
                feeVo.setIsBuy(CollectionUtils.isEmpty(orderInfoList) ? 0 : 1);
                //查询附件数
                List<TrainingFeeChapterAttach> attachList = attachMap.get(feeVo.getId());
                feeVo.setAttachNum(CollectionUtils.isEmpty(attachList) ? 0 : attachList.size());
                UsersPojo pojo = pojoMap.get(feeVo.getUpdater());
                // updaterName stays unset when the updater id is not in the user map.
                if(!StringUtils.isEmpty(pojo)){
                    feeVo.setUpdaterName(pojo.getShowName());
                }
            }
            // Content is set only when the query returned rows, so an empty result leaves the page
            // without content.
            page.setContent(trainingFeeVoList);
        }
        return page;
    }

    /**
     * Each fee is written as a fresh entity carrying only its id, status and update stamp. With
     * MyBatis-Plus's default of skipping null fields in updateById, the other columns are left
     * alone.
     */
    @Override
    public void updateTrainingFeeStatus(List<TrainingFee> trainingFeeList, Users user) {
        if(!CollectionUtils.isEmpty(trainingFeeList)){
            for (TrainingFee trainingFee: trainingFeeList){
                TrainingFee fee = new TrainingFee();
                fee.setId(trainingFee.getId());
                fee.setStatus(trainingFee.getStatus());
                fee.setUpdater(user.getId());
                fee.setUpdateTime(new Date());
                trainingFeeMapper.updateById(fee);
            }
        }
    }

    /**
     * Same pattern as the status update, but it changes only trainingType, one updateById per fee.
     */
    @Override
    public void updateTrainingFeeType(List<TrainingFee> trainingFeeList, Users user) {
        if(!CollectionUtils.isEmpty(trainingFeeList)){
            for (TrainingFee trainingFee: trainingFeeList){
                TrainingFee fee = new TrainingFee();
                fee.setId(trainingFee.getId());
                fee.setTrainingType(trainingFee.getTrainingType());
                fee.setUpdater(user.getId());
                fee.setUpdateTime(new Date());
                trainingFeeMapper.updateById(fee);
            }
        }
    }

    /**
     * Marks fees deleted by setting isDelete to 1 instead of removing rows, so chapters,
     * attachments and orders stay in place.
     */
    @Override
    public void deleteTrainingFee(List<TrainingFee> trainingFeeList, Users user) {
        if(!CollectionUtils.isEmpty(trainingFeeList)){
            for (TrainingFee trainingFee: trainingFeeList){
                TrainingFee fee = new TrainingFee();
                fee.setId(trainingFee.getId());
                fee.setIsDelete(1);
                fee.setUpdater(user.getId());
                fee.setUpdateTime(new Date());
                trainingFeeMapper.updateById(fee);
            }
        }
    }

    /**
     * Returns true when no other fee has the same trimmed title, and false when one does. It also
     * returns true when the VO or its title is empty.
     */
    @Override
    public Boolean cheackSameTrainingName(TrainingFeeVo trainingFeeVo, Users user) {
        Boolean isSame = true;
        if(!ObjectUtils.isEmpty(trainingFeeVo) && !StringUtils.isEmpty(trainingFeeVo.getTitle())){
            LambdaQueryWrapper<TrainingFee> wrapper1 = new LambdaQueryWrapper<>();
            // Only fees with a null enterpriseId take part in the name check.
            wrapper1.isNull(TrainingFee::getEnterpriseId);
            wrapper1.eq(TrainingFee::getTitle,trainingFeeVo.getTitle().trim());
            // When editing an existing fee, its own row is excluded, so keeping an unchanged title
            // is not reported as a clash.
            if(trainingFeeVo.getId()!=null){
                wrapper1.ne(TrainingFee::getId,trainingFeeVo.getId());
            }
            List<TrainingFee> trainingFeeList = trainingFeeMapper.selectList(wrapper1);
            if(!CollectionUtils.isEmpty(trainingFeeList)){
                isSame = false;
            }
        }
        return isSame;
    }
}
