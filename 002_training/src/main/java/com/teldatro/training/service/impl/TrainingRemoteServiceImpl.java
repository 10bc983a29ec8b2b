/*
 * Serves both learners and administrators of training courses by reading and writing rows through
 * MyBatis-Plus mappers and assembling view objects from them. Trainings come in two shapes, with
 * chapters or as a flat set of files and videos, and the private helpers chapterItems,
 * attachUsers, progressMap and saveAttachUser hide that split behind one item list, one kind of
 * study row and one kind of progress row. Study events flow from updateTrainingProgress into
 * saveAttachUser, which updates the per-item row, and then into saveProgress, which recounts
 * finished items into a percentage. The report methods pick learners with trainingUserIds, narrow
 * them with filterUsers, page them in memory with ListUtil.page and then fetch names for that page
 * only. Items and study rows are matched through the "isVideo-attachId" strings built by key; the
 * only state held between calls is the injected mappers and services.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.api.GoldApi;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingAttachUserMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterAttachUserMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingChapterProgressMapper;
import com.teldatro.training.mapper.TrainingChapterUnlockMapper;
import com.teldatro.training.mapper.TrainingChapterVideoMapper;
import com.teldatro.training.mapper.TrainingCommentMapper;
import com.teldatro.training.mapper.TrainingHistoryMapper;
import com.teldatro.training.mapper.TrainingLabelMapper;
import com.teldatro.training.mapper.TrainingLabelTrainingMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingNavCategoryMapper;
import com.teldatro.training.mapper.TrainingNavMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingTaskMapper;
import com.teldatro.training.mapper.TrainingTaskUserMapper;
import com.teldatro.training.mapper.TrainingUserCollectionMapper;
import com.teldatro.training.mapper.TrainingUserLastViewMapper;
import com.teldatro.training.mapper.TrainingUserLookMapper;
import com.teldatro.training.mapper.TrainingUserMapper;
import com.teldatro.training.mapper.TrainingUserProgressMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingVideoLookMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.model.TaskMessage;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingAttachUser;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingChapterAttachUser;
import com.teldatro.training.model.TrainingChapterProgress;
import com.teldatro.training.model.TrainingChapterUnlock;
import com.teldatro.training.model.TrainingChapterVideo;
import com.teldatro.training.model.TrainingComment;
import com.teldatro.training.model.TrainingHistory;
import com.teldatro.training.model.TrainingLabel;
import com.teldatro.training.model.TrainingLabelTraining;
import com.teldatro.training.model.TrainingNav;
import com.teldatro.training.model.TrainingNavCategory;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingTask;
import com.teldatro.training.model.TrainingTaskUser;
import com.teldatro.training.model.TrainingUser;
import com.teldatro.training.model.TrainingUserCollection;
import com.teldatro.training.model.TrainingUserLastView;
import com.teldatro.training.model.TrainingUserLook;
import com.teldatro.training.model.TrainingUserProgress;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.model.TrainingVideoLook;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.HomeTrainingVo;
import com.teldatro.training.vo.TrainingAddVo;
import com.teldatro.training.vo.TrainingAttachVo;
import com.teldatro.training.vo.TrainingChapterAttachVo;
import com.teldatro.training.vo.TrainingChapterVo;
import com.teldatro.training.vo.TrainingCommentVo;
import com.teldatro.training.vo.TrainingLabelVo;
import com.teldatro.training.vo.TrainingNavVo;
import com.teldatro.training.vo.TrainingTaskVo;
import com.teldatro.training.vo.TrainingVo;
import com.teldatro.training.vo.TrainingsVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * The learner's side of the legacy training courses: navigation and labels, browsing lists,
 * favourites, recommendations, history, chapters and per-user progress, comments, training tasks
 * and view time. GoldAddAspect grants the read-time coins after saveTrainingViewTime, asking
 * getReadAddGoldTimes how many are due.
 */
@Service
public class TrainingRemoteServiceImpl implements TrainingRemoteService {

    private static final Logger log = LoggerFactory.getLogger(TrainingRemoteServiceImpl.class);

    /** Trainings shown in each block of the home page. */
    private static final int HOME_NUM = 4;

    /** The home page blocks, each the type of a getTrainingDetailByPage list. */
    private static final String[] HOME_TYPES = {"recommend", "live", "appointment", "new"};

    /** Most trainings an enterprise recommends at once (as for activities). */
    private static final int RECOMMEND_LIMIT = 5;

    /** Seconds of study within one day that earn one read-time coin grant (gold type 28). */
    private static final int READ_GOLD_SECONDS = 30 * 60;

    /**
     * Gold type handed to goldApi.updateGoldByType, once per coin, in updateTrainingAddGold.
     */
    private static final int READ_GOLD_TYPE = 28;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingNavMapper navMapper;

    @Autowired
    private TrainingNavCategoryMapper navCategoryMapper;

    @Autowired
    private TrainingLabelMapper labelMapper;

    @Autowired
    private TrainingLabelTrainingMapper labelTrainingMapper;

    @Autowired
    private TrainingUserCollectionMapper userCollectionMapper;

    @Autowired
    private TrainingHistoryMapper historyMapper;

    @Autowired
    private TrainingUserLookMapper userLookMapper;

    @Autowired
    private TrainingVideoLookMapper videoLookMapper;

    /**
     * Rows linking users to a training; trainingUserIds reads them as the learner list of a
     * private training.
     */
    @Autowired
    private TrainingUserMapper trainingUserMapper;

    @Autowired
    private TrainingChapterMapper chapterMapper;

    @Autowired
    private TrainingChapterAttachMapper chapterAttachMapper;

    @Autowired
    private TrainingChapterVideoMapper chapterVideoMapper;

    @Autowired
    private TrainingChapterUnlockMapper chapterUnlockMapper;

    /**
     * Progress rows of trainings with chapters; progressMap converts them into
     * TrainingUserProgress so callers can handle both shapes alike.
     */
    @Autowired
    private TrainingChapterProgressMapper chapterProgressMapper;

    /**
     * Per-item study rows of trainings with chapters; attachUsers copies them into
     * TrainingAttachUser objects.
     */
    @Autowired
    private TrainingChapterAttachUserMapper chapterAttachUserMapper;

    @Autowired
    private TrainingAttachMapper attachMapper;

    @Autowired
    private TrainingVideoMapper videoMapper;

    /**
     * Per-item study rows of trainings without chapters, the counterpart of
     * chapterAttachUserMapper.
     */
    @Autowired
    private TrainingAttachUserMapper attachUserMapper;

    /**
     * Progress rows of trainings without chapters, written by saveProgress and read by progressMap
     * and finishedTrainings.
     */
    @Autowired
    private TrainingUserProgressMapper userProgressMapper;

    @Autowired
    private TrainingPaperMapper paperMapper;

    @Autowired
    private TrainingCommentMapper commentMapper;

    @Autowired
    private TrainingTaskMapper taskMapper;

    @Autowired
    private TrainingTaskUserMapper taskUserMapper;

    @Autowired
    private TrainingUserViewTimeMapper userViewTimeMapper;

    @Autowired
    private TrainingUserLastViewMapper lastViewMapper;

    /**
     * User lookups by id, enterprise, organize, role and name; the reports use it for names,
     * organizes and superiors of the current page.
     */
    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private GoldApi goldApi;

    // ------------------------------------------------------------------ navigation and labels

    /** The navs a user of the enterprise sees: the public ones and the enterprise's own. */
    @Override
    public List<TrainingNav> getTrainingNavByGroupId(Integer userId, Integer enterpriseId) {
        // The public test and the enterprise test are wrapped in one and() group so they are
        // joined by OR inside parentheses; with a null enterpriseId only public navs match.
        LambdaQueryWrapper<TrainingNav> wrapper = new LambdaQueryWrapper<>();
        wrapper.and(w -> {
            w.eq(TrainingNav::getIsPublic, 1);
            if (enterpriseId != null) {
                w.or().eq(TrainingNav::getEnterpriseId, enterpriseId);
            }
        }).orderByAsc(TrainingNav::getSort).orderByAsc(TrainingNav::getId);
        return navMapper.selectList(wrapper);
    }

    /** Every nav when isAll is 1, else the navs whose isPublic matches (all when it is null). */
    @Override
    public List<TrainingNav> getAllTrainingNav(Integer isPublic, Integer isAll) {
        LambdaQueryWrapper<TrainingNav> wrapper = new LambdaQueryWrapper<>();
        // The isPublic filter is added only when isAll is not 1 and isPublic is given; for example
        // isAll 1 with isPublic 0 still returns every nav, and the sort by sort and then id keeps
        // the order stable for equal sorts.
        wrapper.eq(!Objects.equals(isAll, 1) && isPublic != null, TrainingNav::getIsPublic, isPublic)
                .orderByAsc(TrainingNav::getSort).orderByAsc(TrainingNav::getId);
        return navMapper.selectList(wrapper);
    }

    /** One block per home type, each with the first few trainings the user may see. */
    @Override
    public List<HomeTrainingVo> getHomeTraining(Integer userId, Integer groupId, Integer navId, String keyword) {
        // The visible navs are fetched once and passed to each of the four block queries, so every
        // block is limited to the same navs.
        List<TrainingNav> navs = getTrainingNavByGroupId(userId, groupId);
        List<HomeTrainingVo> result = new ArrayList<>();
        for (String type : HOME_TYPES) {
            // Each block gets its own Page limited to HOME_NUM rows, so paging state is never
            // shared between blocks; the blocks follow the order of HOME_TYPES and get no label
            // filter.
            Page<TrainingVo> page = new Page<>();
            page.setPageSize(HOME_NUM);
            HomeTrainingVo vo = new HomeTrainingVo();
            vo.setType(type);
            vo.setTrainingList(toTrainingVos(selectByType(page, type, userId, groupId, navId, keyword, navs, null)));
            result.add(vo);
        }
        return result;
    }

    /** One page of the trainings of a type (live, recommend, appointment, else new with a label filter). */
    @Override
    public Page<TrainingVo> getTrainingDetailByPage(Page<TrainingVo> page, Integer userId, Integer groupId, String type, String keyword, Integer labelId) {
        // No nav filter is applied here; the caller's page is handed to the mapper and then
        // returned with its content set to the converted list.
        List<TrainingsVo> list = selectByType(page, type, userId, groupId, null, keyword, getTrainingNavByGroupId(userId, groupId), labelId);
        page.setContent(toTrainingVos(list));
        return page;
    }

    private List<TrainingsVo> selectByType(Page<TrainingVo> page, String type, Integer userId, Integer groupId, Integer navId,
                                           String keyword, List<TrainingNav> navs, Integer labelId) {
        // A null type becomes "" because switching on a null String throws NullPointerException;
        // both null and unknown types fall through to the new list, the only query that receives
        // labelId. The appointment query takes userId as its first filter argument, unlike the
        // others.
        switch (type == null ? "" : type) {
            case "live":
                return trainingMapper.selectLiveByPage(page, groupId, navId, keyword, navs, userId);
            case "recommend":
                return trainingMapper.selectRecommendByPage(page, groupId, navId, keyword, navs, userId);
            case "appointment":
                return trainingMapper.selectAppointmentByPage(page, userId, groupId, navId, keyword, navs);
            default:
                return trainingMapper.selectNewByPage(page, groupId, navId, keyword, navs, userId, labelId);
        }
    }

    /** The training's files and videos, with the user's progress on it. */
    @Override
    public TrainingAttachVo getAttachByTrainingId(Integer trainingId, Integer userId) {
        // An unknown training yields null rather than an empty view.
        Training training = trainingMapper.selectById(trainingId);
        if (training == null) {
            return null;
        }
        TrainingAttachVo vo = new TrainingAttachVo();
        vo.setTrainingId(trainingId);
        vo.setName(training.getTitle());
        vo.setPath(training.getPath());
        vo.setPaperId(training.getPaperId());
        vo.setUserId(userId);
        vo.setAttachList(attachMapper.selectList(new LambdaQueryWrapper<TrainingAttach>().eq(TrainingAttach::getTrainingId, trainingId)));
        vo.setVideoList(videoMapper.selectList(new LambdaQueryWrapper<TrainingVideo>().eq(TrainingVideo::getTrainingId, trainingId)));
        // attachCount is the number of files plus the number of videos, for example 3 files and 2
        // videos give 5.
        vo.setAttachCount(vo.getAttachList().size() + vo.getVideoList().size());
        // progressMap reads the chapter progress table or the plain one depending on the
        // training's shape; a missing row or a null percentage shows as 0.
        TrainingUserProgress progress = progressMap(training, Collections.singletonList(userId)).get(userId);
        vo.setProgress(progress == null || progress.getTrainingProgress() == null ? 0 : progress.getTrainingProgress());
        return vo;
    }

    /**
     * Each label is returned without a count, so trainingCount stays null in this list.
     */
    @Override
    public List<TrainingLabelVo> getLabelByNameAndNavId(String label, Integer navId, Integer groupId) {
        return labels(label, navId, groupId).stream().map(l -> toLabelVo(l, null)).collect(Collectors.toList());
    }

    /** The labels that hold trainings of the given projectShow (all labels when it is null), with their counts. */
    @Override
    public List<TrainingLabelVo> getLearnLabelByNameAndNavId(String label, Integer navId, Integer groupId, Integer projectShow) {
        List<TrainingLabelVo> result = new ArrayList<>();
        for (TrainingLabel trainingLabel : labels(label, navId, groupId)) {
            // Duplicate links between a label and the same training are collapsed by distinct(),
            // so the count below counts each training once.
            List<Integer> trainingIds = labelTrainingMapper.selectList(new LambdaQueryWrapper<TrainingLabelTraining>()
                            .eq(TrainingLabelTraining::getLabelId, trainingLabel.getId()))
                    .stream().map(TrainingLabelTraining::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            // When the label has no trainings the count query is skipped and the count is 0;
            // deleted trainings are excluded, and projectShow narrows the count only when given.
            int count = trainingIds.isEmpty() ? 0 : trainingMapper.selectCount(notDeleted(new LambdaQueryWrapper<Training>())
                    .in(Training::getId, trainingIds).eq(projectShow != null, Training::getProjectShow, projectShow));
            // Without projectShow every label is kept, even with a count of 0; with projectShow,
            // labels holding no such training are left out.
            if (projectShow == null || count > 0) {
                result.add(toLabelVo(trainingLabel, count));
            }
        }
        return result;
    }

    private List<TrainingLabel> labels(String name, Integer navId, Integer groupId) {
        LambdaQueryWrapper<TrainingLabel> wrapper = new LambdaQueryWrapper<>();
        // Each filter applies only when its argument is given; the name filter is a LIKE match, so
        // "safety" also matches a label called "Road safety".
        wrapper.eq(navId != null, TrainingLabel::getNavId, navId)
                .eq(groupId != null, TrainingLabel::getEnterpriseId, groupId)
                .like(StringUtils.hasText(name), TrainingLabel::getName, name)
                .orderByAsc(TrainingLabel::getSort).orderByAsc(TrainingLabel::getId);
        return labelMapper.selectList(wrapper);
    }

    private static TrainingLabelVo toLabelVo(TrainingLabel label, Integer count) {
        TrainingLabelVo vo = new TrainingLabelVo();
        BeanUtils.copyProperties(label, vo);
        vo.setTrainingCount(count);
        return vo;
    }

    /** The navs linked to a category. */
    @Override
    public List<TrainingNavVo> getTncVoByCategoryId(Integer categoryId) {
        // One view is built per link row, so a nav linked twice to the category appears twice.
        List<TrainingNavCategory> links = navCategoryMapper.selectList(new LambdaQueryWrapper<TrainingNavCategory>()
                .eq(TrainingNavCategory::getCategoryId, categoryId));
        List<TrainingNavVo> result = new ArrayList<>();
        List<Integer> navIds = links.stream().map(TrainingNavCategory::getNavId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (navIds.isEmpty()) {
            return result;
        }
        // toMap cannot meet duplicate keys here because navIds were made distinct before the batch
        // lookup.
        Map<Integer, TrainingNav> navMap = navMapper.selectBatchIds(navIds).stream().collect(Collectors.toMap(TrainingNav::getId, Function.identity()));
        for (TrainingNavCategory link : links) {
            TrainingNav nav = navMap.get(link.getNavId());
            if (nav != null) {
                TrainingNavVo vo = new TrainingNavVo();
                BeanUtils.copyProperties(nav, vo);
                vo.setNavId(nav.getId());
                vo.setCategoryId(link.getCategoryId());
                vo.setNavName(nav.getName());
                result.add(vo);
            }
        }
        // List.sort is stable, so navs with equal sort keep their link order, and navs without a
        // sort go last.
        result.sort(Comparator.comparing(TrainingNav::getSort, Comparator.nullsLast(Comparator.naturalOrder())));
        return result;
    }

    /** Writes each label's sort (its given sort, else its place in the list) within the user's enterprise. */
    @Override
    public void saveTrainingLabelOrder(Users user, List<TrainingLabel> labelList) {
        // The position fallback counts null and id-less entries too, so the third entry of the
        // list gets sort 3 when it has none of its own even if an earlier entry was skipped.
        for (int i = 0; i < labelList.size(); i++) {
            TrainingLabel label = labelList.get(i);
            if (label == null || label.getId() == null) {
                continue;
            }
            LambdaUpdateWrapper<TrainingLabel> wrapper = new LambdaUpdateWrapper<>();
            // The enterprise condition means a label id that belongs to another enterprise matches
            // no row and is left unchanged.
            wrapper.eq(TrainingLabel::getId, label.getId()).eq(TrainingLabel::getEnterpriseId, user.getGroupId())
                    .set(TrainingLabel::getSort, label.getSort() != null ? label.getSort() : i + 1);
            labelMapper.update(null, wrapper);
        }
    }

    // ------------------------------------------------------------------ trainings

    @Override
    public Training getTrainingById(Integer trainingId) {
        return trainingMapper.selectById(trainingId);
    }

    /**
     * Trainings are paged by the mapper and then get labels, nav names and a display date from
     * fillTrainingVos.
     */
    @Override
    public Page<TrainingVo> getWebTrainingByPage(Page<TrainingVo> page, Integer enterpriseId, String trainingName, Integer navId, Integer isRoom) {
        List<TrainingVo> list = trainingMapper.selectVoByPage(page, enterpriseId, trainingName, navId, isRoom);
        fillTrainingVos(list);
        page.setContent(list);
        return page;
    }

    /**
     * The list is filled without a user, so isCollect is left as the mapper returned it.
     */
    @Override
    public Page<TrainingsVo> selectWebTrainingByPage(Page<TrainingsVo> page, Integer enterpriseId, String trainingName, Integer trainingLabelId, Integer projectShow) {
        List<TrainingsVo> list = trainingMapper.selectWebTrainingByPage(page, enterpriseId, trainingName, trainingLabelId, projectShow);
        fillTrainingsVos(list, null);
        page.setContent(list);
        return page;
    }

    /** Marks the comma-separated trainings of the enterprise as deleted. */
    @Override
    public void deleteTrainingByIds(String trainingIds, Integer enterpriseId) {
        // The ids are parsed from a comma-separated string; an empty result ends the call without
        // touching the table.
        List<Integer> ids = StringsUtils.StringToList(trainingIds, ",");
        if (ids.isEmpty()) {
            return;
        }
        LambdaUpdateWrapper<Training> wrapper = new LambdaUpdateWrapper<>();
        // Trainings are only flagged with isDel 1, never removed; with a null enterpriseId the ids
        // are matched in any enterprise.
        wrapper.in(Training::getId, ids).eq(enterpriseId != null, Training::getEnterpriseId, enterpriseId)
                .set(Training::getIsDel, 1).set(Training::getUpdateTime, new Date());
        trainingMapper.update(null, wrapper);
    }

    @Override
    public void updateTraining(Training training) {
        // The update time is set before the write so every edit refreshes the date that list views
        // fall back to.
        training.setUpdateTime(new Date());
        trainingMapper.updateById(training);
    }

    /** Toggles the user's favourite on the training. */
    @Override
    public void updateCollect(Integer userId, Integer trainingId) {
        LambdaQueryWrapper<TrainingUserCollection> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserCollection::getUserId, userId).eq(TrainingUserCollection::getTrainingId, trainingId);
        // When matching rows exist, all of them are deleted, duplicates included; otherwise
        // exactly one row is inserted, so two calls in a row restore the starting state.
        if (userCollectionMapper.selectCount(wrapper) > 0) {
            userCollectionMapper.delete(wrapper);
        } else {
            TrainingUserCollection collection = new TrainingUserCollection();
            collection.setUserId(userId);
            collection.setTrainingId(trainingId);
            collection.setCreateTime(new Date());
            userCollectionMapper.insert(collection);
        }
    }

    @Override
    public Page<TrainingsVo> getCollect(Page<TrainingsVo> page, Users user) {
        List<TrainingsVo> list = trainingMapper.selectByCollectByPage(page, user.getId());
        fillTrainingsVos(list, user.getId());
        page.setContent(list);
        return page;
    }

    @Override
    public boolean getTrainingCollectState(Integer userId, Integer trainingId) {
        // Any matching row, however many there are, counts as collected.
        return userCollectionMapper.selectCount(new LambdaQueryWrapper<TrainingUserCollection>()
                .eq(TrainingUserCollection::getUserId, userId).eq(TrainingUserCollection::getTrainingId, trainingId)) > 0;
    }

    /** The enterprise's recommended trainings in their recommend order. */
    @Override
    public List<TrainingVo> getRecommend(Integer groupId) {
        // notDeleted treats a null isDel as not deleted; isRecommend is compared as the string
        // "1", and ties in recommend order are broken by the newest update time.
        LambdaQueryWrapper<Training> wrapper = notDeleted(new LambdaQueryWrapper<>());
        wrapper.eq(Training::getEnterpriseId, groupId).eq(Training::getIsRecommend, "1")
                .orderByAsc(Training::getIsRecommendOrder).orderByDesc(Training::getUpdateTime);
        return toTrainingVos(trainingMapper.selectList(wrapper));
    }

    /**
     * Toggles the training's recommendation. Answers 1, changing nothing, when the enterprise
     * already has RECOMMEND_LIMIT recommended trainings; else 0.
     */
    @Override
    public int updateRecommend(Integer trainingId, Integer groupId) {
        // A missing training answers 0 just like a successful toggle, so callers cannot tell the
        // two apart by the return value.
        Training training = trainingMapper.selectById(trainingId);
        if (training == null) {
            return 0;
        }
        LambdaUpdateWrapper<Training> update = new LambdaUpdateWrapper<>();
        update.eq(Training::getId, trainingId);
        if ("1".equals(training.getIsRecommend())) {
            // Removing a recommendation also clears its recommend order; the orders of the other
            // recommended trainings are not renumbered.
            update.set(Training::getIsRecommend, "0").set(Training::getIsRecommendOrder, null);
        } else {
            // The count covers the enterprise's recommended trainings that are not deleted; for
            // example with 3 of them the new one gets order 4, and with 5 the method returns 1
            // before any update.
            int count = trainingMapper.selectCount(notDeleted(new LambdaQueryWrapper<Training>())
                    .eq(Training::getEnterpriseId, groupId).eq(Training::getIsRecommend, "1"));
            if (count >= RECOMMEND_LIMIT) {
                return 1;
            }
            update.set(Training::getIsRecommend, "1").set(Training::getIsRecommendOrder, count + 1);
        }
        trainingMapper.update(null, update);
        return 0;
    }

    /** Recommends the comma-separated trainings of the enterprise, in the order given. */
    @Override
    public void updateRecommends(String trainingIds, Integer groupId) {
        // Each id gets isRecommend "1" and its one-based position as recommend order, so "8,3"
        // makes training 8 first and training 3 second; trainings not listed keep their current
        // state.
        List<Integer> ids = StringsUtils.StringToList(trainingIds, ",");
        for (int i = 0; i < ids.size(); i++) {
            LambdaUpdateWrapper<Training> update = new LambdaUpdateWrapper<>();
            update.eq(Training::getId, ids.get(i)).eq(groupId != null, Training::getEnterpriseId, groupId)
                    .set(Training::getIsRecommend, "1").set(Training::getIsRecommendOrder, i + 1);
            trainingMapper.update(null, update);
        }
    }

    /** The training with its labels, paper, assigned users and content (chapters, else files and videos). */
    @Override
    public TrainingAddVo getTraining(Integer id) {
        Training training = trainingMapper.selectById(id);
        if (training == null) {
            return null;
        }
        TrainingAddVo vo = new TrainingAddVo();
        BeanUtils.copyProperties(training, vo);
        // The label ids are joined with commas, for example labels 3 and 7 give "3,7", and an
        // empty string when there are none.
        List<Integer> labelIds = labelTrainingMapper.selectList(new LambdaQueryWrapper<TrainingLabelTraining>()
                .eq(TrainingLabelTraining::getTrainingId, id)).stream().map(TrainingLabelTraining::getLabelId).collect(Collectors.toList());
        vo.setLabelIds(labelIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
        if (training.getPaperId() != null) {
            TrainingPaper paper = paperMapper.selectById(training.getPaperId());
            vo.setPaperName(paper == null ? null : paper.getTitle());
        }
        // Assigned users are filled only for private trainings; toUsers copies each user but
        // leaves the password out, and the list follows the iteration order of the returned map.
        if (Objects.equals(training.getIsPrivate(), 1)) {
            List<Integer> userIds = trainingUserIds(training, null);
            vo.setUserIds(userIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
            vo.setUsers(userUtilService.selectUserMap(userIds).values().stream().map(TrainingRemoteServiceImpl::toUsers).collect(Collectors.toList()));
        }
        // A training with chapters exposes chapter views; otherwise the raw file and video rows of
        // the training are returned instead.
        if (isChapter(training)) {
            vo.setChapterVos(chapterItems(training));
        } else {
            vo.setAttachUrls(attachMapper.selectList(new LambdaQueryWrapper<TrainingAttach>().eq(TrainingAttach::getTrainingId, id)));
            vo.setVideoUrls(videoMapper.selectList(new LambdaQueryWrapper<TrainingVideo>().eq(TrainingVideo::getTrainingId, id)));
        }
        return vo;
    }

    /**
     * The mapper selects the nav's trainings for the user and group; the rows are converted with
     * labels and nav names added.
     */
    @Override
    public Page<TrainingVo> selectByNavIdByPage(Page<TrainingVo> page, Integer navId, Integer groupId, Integer userId) {
        page.setContent(toTrainingVos(trainingMapper.selectByNavIdUserIdByPage(page, navId, groupId, userId)));
        return page;
    }

    // ------------------------------------------------------------------ history and looks

    /** Records (or refreshes) the user's visit of a training or paid course. */
    @Override
    public void updateHistory(Integer userId, Integer trainingId, Integer trainingFeeId) {
        // Without either id there is nothing to record, so no row is written.
        if (trainingId == null && trainingFeeId == null) {
            return;
        }
        LambdaQueryWrapper<TrainingHistory> wrapper = new LambdaQueryWrapper<>();
        // When trainingId is given the lookup matches on it alone, otherwise on the fee id;
        // last("limit 1") appends raw SQL so only the newest row by id is read and updated.
        wrapper.eq(TrainingHistory::getUserId, userId)
                .eq(trainingId != null, TrainingHistory::getTrainingId, trainingId)
                .eq(trainingId == null, TrainingHistory::getTrainingFeeId, trainingFeeId)
                .orderByDesc(TrainingHistory::getId).last("limit 1");
        TrainingHistory history = historyMapper.selectOne(wrapper);
        if (history == null) {
            history = new TrainingHistory();
            history.setUserId(userId);
            history.setTrainingId(trainingId);
            history.setTrainingFeeId(trainingFeeId);
            history.setUpdateTime(new Date());
            historyMapper.insert(history);
        } else {
            // On refresh a given fee id replaces the stored one, while a null one keeps what was
            // stored; the training id is never changed.
            history.setTrainingFeeId(trainingFeeId != null ? trainingFeeId : history.getTrainingFeeId());
            history.setUpdateTime(new Date());
            historyMapper.updateById(history);
        }
    }

    /**
     * The mapper returns the user's visited trainings for the page; they are converted with labels
     * and nav names.
     */
    @Override
    public Page<TrainingVo> getHistoryByPage(Page<TrainingVo> page, Users user) {
        page.setContent(toTrainingVos(trainingMapper.selectByHistoryByPage(page, user.getId())));
        return page;
    }

    /** Marks that the user has done the training's paper. */
    @Override
    public void updateProgressIsPaper(Integer trainingId, Integer userId) {
        // Only existing rows of the plain progress table are updated; when the user has no row,
        // nothing is written and no row is created.
        LambdaUpdateWrapper<TrainingUserProgress> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingUserProgress::getTrainingId, trainingId).eq(TrainingUserProgress::getUserId, userId)
                .set(TrainingUserProgress::getIsPaper, 1).set(TrainingUserProgress::getUpdateTime, new Date());
        userProgressMapper.update(null, wrapper);
    }

    @Override
    public Page<TrainingsVo> getTrainingByLabelIdByPage(Page<TrainingsVo> page, Integer labelId, Integer userId) {
        // When the label links no training the mapper is not called and the page is returned with
        // its content untouched.
        List<TrainingLabelTraining> tltList = labelTrainingMapper.selectList(new LambdaQueryWrapper<TrainingLabelTraining>()
                .eq(TrainingLabelTraining::getLabelId, labelId));
        if (!tltList.isEmpty()) {
            List<TrainingsVo> list = trainingMapper.selectByTltListByPage(page, tltList, userId);
            fillTrainingsVos(list, userId);
            page.setContent(list);
        }
        return page;
    }

    /** Counts the user once among the training's viewers. */
    @Override
    public void updateTrainingUserLook(Integer trainingId, Integer userId) {
        // The check-then-insert keeps one look row per user and training, so repeated visits do
        // not raise the viewer count.
        if (userLookMapper.selectCount(new LambdaQueryWrapper<TrainingUserLook>()
                .eq(TrainingUserLook::getTrainingId, trainingId).eq(TrainingUserLook::getUserId, userId)) == 0) {
            TrainingUserLook look = new TrainingUserLook();
            look.setTrainingId(trainingId);
            look.setUserId(userId);
            look.setCreateTime(new Date());
            userLookMapper.insert(look);
        }
    }

    // ------------------------------------------------------------------ chapters and progress

    /** The training's chapters for the user: lock state, paper, and each file's or video's finish state. */
    @Override
    public List<TrainingChapterVo> getTrainingChapterVo(Integer trainingId, Integer userId) {
        // chapterItems already returns an empty list for a missing training, so it is called
        // before the null check and that list is what gets returned.
        Training training = trainingMapper.selectById(trainingId);
        List<TrainingChapterVo> chapters = chapterItems(training);
        if (training == null) {
            return chapters;
        }
        // Study rows are keyed by "isVideo-attachId" so each item below can find its own row; only
        // the oldest row per key is kept.
        Map<String, TrainingAttachUser> rows = attachUserMap(training, userId);
        // Every unlock row of the user counts, whatever its isUnlock value.
        Set<Integer> unlocked = chapterUnlockMapper.selectList(new LambdaQueryWrapper<TrainingChapterUnlock>()
                        .eq(TrainingChapterUnlock::getUserId, userId).eq(TrainingChapterUnlock::getTrainingId, trainingId))
                .stream().map(TrainingChapterUnlock::getChapterId).collect(Collectors.toSet());
        boolean locked = false;
        for (TrainingChapterVo chapter : chapters) {
            // a locked chapter stays closed until an unlock row exists for the user, and closes every chapter after it
            locked = locked || (Objects.equals(chapter.getIsLock(), 1) && chapter.getId() != null && !unlocked.contains(chapter.getId()));
            // For example chapters with isLock 0, 1 and 0 and no unlock rows end up as 0, 1 and 1;
            // once the second chapter has an unlock row all three show 0.
            chapter.setIsLock(locked ? 1 : 0);
            chapter.setIsPaper(chapter.getPaperId() == null ? 0 : 1);
            if (chapter.getPaperId() != null) {
                TrainingPaper paper = paperMapper.selectById(chapter.getPaperId());
                chapter.setPaperName(paper == null ? null : paper.getTitle());
            }
            // Items are matched with their own isVideo, so a file and a video that share an id
            // still get separate states.
            for (TrainingAttachVo item : chapter.getAttachVos()) {
                item.setUserId(userId);
                item.setStatus(isFinished(rows.get(key(item.getIsVideo(), item.getId()))) ? 1 : 0);
            }
            // Only chapter trainings carry chapterAttachs; these are files, so they are looked up
            // with isVideo 0 and inherit the chapter's final lock state.
            if (chapter.getChapterAttachs() != null) {
                for (TrainingChapterAttachVo attach : chapter.getChapterAttachs()) {
                    attach.setIsFinish(isFinished(rows.get(key(0, attach.getId()))) ? 1 : 0);
                    attach.setIsLock(chapter.getIsLock());
                }
            }
        }
        return chapters;
    }

    /** The user's training tasks (assigned to them or to the whole enterprise) as messages. */
    @Override
    public List<TaskMessage> getUserMessageByTrainingPage(Integer userId, String category) {
        List<TaskMessage> result = new ArrayList<>();
        // An unknown user gets an empty list, since their enterprise is needed to find the tasks.
        UsersPojo user = userUtilService.selectUser(userId);
        if (user == null) {
            return result;
        }
        // The tasks come from the paged mapper query with page size -1 and the whole returned list
        // is then filtered in memory.
        Page<TrainingTaskVo> all = new Page<>();
        all.setPageSize(-1);
        Set<Integer> mine = taskUserMapper.selectList(new LambdaQueryWrapper<TrainingTaskUser>().eq(TrainingTaskUser::getUserId, userId))
                .stream().map(TrainingTaskUser::getTaskId).collect(Collectors.toSet());
        for (TrainingTaskVo task : taskMapper.selectTaskVoByPage(all, user.getGroupId(), null)) {
            // A task is kept when it is public or when the user has a task-user row for it; all
            // others are skipped.
            if (!Objects.equals(task.getIsPublic(), 1) && !mine.contains(task.getId())) {
                continue;
            }
            TaskMessage message = new TaskMessage();
            message.setId(task.getId());
            message.setCategory(category);
            message.setTitle(task.getTaskTitle());
            message.setTrainingId(task.getTrainingId());
            message.setDeadline(task.getDeadline());
            message.setCreateTime(task.getCreateTime());
            // trainingIsFinish loads the task's training each time, and a null result counts as
            // not finished.
            message.setIsFinish(Boolean.TRUE.equals(trainingIsFinish(task.getTrainingId(), userId)) ? 1 : 0);
            result.add(message);
        }
        return result;
    }

    /** Remembers the chapter the user is on. */
    @Override
    public void updateTrainingChapter(Integer userId, Integer trainingId, Integer chapterId) {
        // chapterProgress returns the newest row or a fresh one with progress 0; it is given no
        // enterprise, so a new row keeps a null enterprise id here.
        TrainingChapterProgress progress = chapterProgress(trainingId, userId, null);
        progress.setChapterId(chapterId);
        saveChapterProgress(progress);
    }

    /** Records once that the user has looked at the video. */
    @Override
    public void saveTrainingVideoLook(Integer videoId, Integer userId, Integer trainingId, Integer enterpriseId) {
        // The check matches video and user only, so the first look is recorded with its training
        // and enterprise, and later looks from anywhere add nothing.
        if (videoLookMapper.selectCount(new LambdaQueryWrapper<TrainingVideoLook>()
                .eq(TrainingVideoLook::getVideoId, videoId).eq(TrainingVideoLook::getUserId, userId)) == 0) {
            TrainingVideoLook look = new TrainingVideoLook();
            look.setVideoId(videoId);
            look.setUserId(userId);
            look.setTrainingId(trainingId);
            look.setEnterpriseId(enterpriseId);
            look.setCreateTime(new Date());
            videoLookMapper.insert(look);
        }
    }

    /** For each video of the comma-separated trainings: how many of its learners have looked at it, and how many not. */
    @Override
    public List<TrainingVo> getTrainingUserLook(Integer enterpriseId, String trainingIdsStr) {
        List<TrainingVo> result = new ArrayList<>();
        List<Integer> trainingIds = StringsUtils.StringToList(trainingIdsStr, ",");
        if (trainingIds.isEmpty()) {
            return result;
        }
        // Missing trainings are simply absent from the map, and their videos get a null title and
        // the enterprise's users as learners.
        Map<Integer, Training> trainings = trainingMapper.selectBatchIds(trainingIds).stream().collect(Collectors.toMap(Training::getId, Function.identity()));
        Map<Integer, List<Integer>> learnerMap = new HashMap<>();
        for (TrainingVideo video : videoMapper.selectList(new LambdaQueryWrapper<TrainingVideo>().in(TrainingVideo::getTrainingId, trainingIds))) {
            Training training = trainings.get(video.getTrainingId());
            // computeIfAbsent loads the learners of each training only once, however many videos
            // it has.
            List<Integer> learners = learnerMap.computeIfAbsent(video.getTrainingId(), id -> trainingUserIds(training, enterpriseId));
            List<Integer> looked = lookedUsers(video.getId(), enterpriseId);
            // Looks by users who are no longer learners are dropped, so the unwatched count cannot
            // go negative: 10 learners and 4 lookers of whom 1 is not a learner give 3 looked and
            // 7 not looked.
            looked.retainAll(learners);
            TrainingVo vo = new TrainingVo();
            vo.setId(video.getId());
            vo.setFileName(video.getFileName());
            vo.setVideoName(video.getFileName());
            vo.setTitle(training == null ? null : training.getTitle());
            vo.setLookNumber(looked.size());
            vo.setNoLookNumber(learners.size() - looked.size());
            result.add(vo);
        }
        return result;
    }

    /** One page of the video's learners who have (type 1) or have not (else) looked at it. */
    @Override
    public List<Users> getTrainingUserLookDetails(Integer pageSize, Integer pageNumber, Integer videoId, int type, Integer enterpriseId) {
        // trainingUserIds always returns a new list, so narrowing it in place with retainAll or
        // removeAll does not touch any shared list.
        TrainingVideo video = videoMapper.selectById(videoId);
        List<Integer> learners = trainingUserIds(video == null ? null : trainingMapper.selectById(video.getTrainingId()), enterpriseId);
        List<Integer> looked = lookedUsers(videoId, enterpriseId);
        if (type == 1) {
            learners.retainAll(looked);
        } else {
            learners.removeAll(looked);
        }
        // Paging happens in memory over the learner order; users missing from the user map are
        // dropped, so a page can hold fewer entries than pageSize.
        List<Integer> pageIds = ListUtil.page(learners, pageNumber, pageSize);
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(pageIds);
        return pageIds.stream().map(userMap::get).filter(Objects::nonNull).map(TrainingRemoteServiceImpl::toUsers).collect(Collectors.toList());
    }

    /**
     * The enterprise filter applies only when given, and distinct() makes each user count once
     * however many look rows they have.
     */
    private List<Integer> lookedUsers(Integer videoId, Integer enterpriseId) {
        return videoLookMapper.selectList(new LambdaQueryWrapper<TrainingVideoLook>().eq(TrainingVideoLook::getVideoId, videoId)
                        .eq(enterpriseId != null, TrainingVideoLook::getEnterpriseId, enterpriseId))
                .stream().map(TrainingVideoLook::getUserId).distinct().collect(Collectors.toList());
    }

    /**
     * A passed chapter paper (score at least the chapter's pass score) opens the chapters after
     * it up to and including the next locked one; passing the last chapter's paper records its own
     * unlock row.
     */
    @Override
    public void updateUserChapterPaper(Integer userId, Integer trainingId, Integer paperId, Double score) {
        // Without a paper id or a score nothing can be matched, so no unlock row is written.
        if (paperId == null || score == null) {
            return;
        }
        // BigDecimal.valueOf keeps the double's decimal form, so 59.5 compares exactly against a
        // pass score of 60.
        BigDecimal userScore = BigDecimal.valueOf(score);
        List<TrainingChapter> chapters = chapters(trainingId);
        for (int i = 0; i < chapters.size(); i++) {
            TrainingChapter chapter = chapters.get(i);
            // A chapter is skipped when its paper differs or its pass score is above the user's
            // score; a chapter without a pass score is passed by any score, and several chapters
            // sharing the paper are each handled.
            if (!paperId.equals(chapter.getPaperId()) || (chapter.getScore() != null && chapter.getScore().compareTo(userScore) > 0)) {
                continue;
            }
            // For example chapters A (paper 5, pass 60), B unlocked, C locked and D locked: a
            // score of 70 on paper 5 writes a row for B, then one for C, and stops there, leaving
            // D closed.
            if (i == chapters.size() - 1) {
                addUnlock(userId, trainingId, chapter);
            } else {
                for (int j = i + 1; j < chapters.size(); j++) {
                    // The walk stops at the first newly opened locked chapter, or at any chapter
                    // whose isLock is not 0 even when its row already existed.
                    if (addUnlock(userId, trainingId, chapters.get(j)) || !Objects.equals(chapters.get(j).getIsLock(), 0)) {
                        break;
                    }
                }
            }
        }
    }

    /** Inserts the user's unlock row for the chapter when missing; true when the new row is of a locked chapter. */
    private boolean addUnlock(Integer userId, Integer trainingId, TrainingChapter chapter) {
        // An existing row, even one for a locked chapter, makes this return false and writes
        // nothing.
        if (chapterUnlockMapper.selectCount(new LambdaQueryWrapper<TrainingChapterUnlock>()
                .eq(TrainingChapterUnlock::getUserId, userId).eq(TrainingChapterUnlock::getChapterId, chapter.getId())) > 0) {
            return false;
        }
        TrainingChapterUnlock unlock = new TrainingChapterUnlock();
        unlock.setUserId(userId);
        unlock.setChapterId(chapter.getId());
        unlock.setTrainingId(trainingId);
        unlock.setCreateTime(new Date());
        // A null isLock counts as locked, so such a chapter gets isUnlock 1 and ends the walk in
        // updateUserChapterPaper.
        unlock.setIsUnlock(Objects.equals(chapter.getIsLock(), 0) ? 0 : 1);
        chapterUnlockMapper.insert(unlock);
        return unlock.getIsUnlock() == 1;
    }

    /** Records the user's study of a chapter file or video, then the training progress. */
    @Override
    public void updateTrainingProgress(Integer trainingId, Integer chapterId, Integer attachId, Integer isVideo, Users user, Integer playSize) {
        // Without the training, user or item id nothing is recorded and progress is not
        // recalculated.
        Training training = trainingMapper.selectById(trainingId);
        if (training == null || user == null || attachId == null) {
            return;
        }
        // The study row is saved first so that saveProgress, which recounts finished rows,
        // includes this event.
        saveAttachUser(training, chapterId, attachId, isVideo, user.getId(), playSize);
        saveProgress(training, user, chapterId);
    }

    /** Records the user's study of a file or video of a training without chapters, then the training progress. */
    @Override
    public void updateOldTrainingProgress(Integer trainingId, Integer attachId, Integer isVideo, Users user, Integer playSize) {
        // The chapter id passed on is null, so the study row and progress carry no chapter.
        updateTrainingProgress(trainingId, null, attachId, isVideo, user, playSize);
    }

    /** Grants the read-time coins the user has earned by today's study time so far (gold type 28). */
    @Override
    public void updateTrainingAddGold(Integer groupId, Users user) {
        // Each coin is one separate goldApi call; for example 2 due coins give two calls, and null
        // or 0 give none.
        Integer times = getReadAddGoldTimes(user.getId());
        for (int i = 0; times != null && i < times; i++) {
            goldApi.updateGoldByType(null, READ_GOLD_TYPE, user.getId(), null, null, groupId);
        }
    }

    /** One page of the enterprise's trainings, each with how many of its learners have finished it. */
    @Override
    public Page<TrainingVo> getWebTrainingProgressByPage(Page<TrainingVo> page, Integer enterpriseId, String trainingName, Integer navId) {
        List<TrainingVo> list = trainingMapper.selectVoByPage(page, enterpriseId, trainingName, navId, null);
        for (TrainingVo vo : list) {
            // Each view is copied back into a Training because the learner and progress helpers
            // take that type.
            Training training = new Training();
            BeanUtils.copyProperties(vo, training);
            List<Integer> learners = trainingUserIds(training, enterpriseId);
            // finishedCount counts only learners with a progress row of at least 100; for example
            // 3 of 8 learners gives "37%".
            int finished = finishedCount(training, learners);
            vo.setAllNumber(learners.size());
            vo.setFinishNumber(finished);
            vo.setFinishPercentage(percent(finished, learners.size()));
            // Unlike fillTrainingVos, the date shown here is always the update time, not the start
            // time.
            vo.setCreateTimeStr(DateUtils.format(vo.getUpdateTime()));
        }
        page.setContent(list);
        return page;
    }

    /** Each chapter's files and videos with how many of the training's learners have finished them. */
    @Override
    public List<TrainingChapterVo> getAttachProgressByPage(Integer trainingId, Integer enterpriseId) {
        Training training = trainingMapper.selectById(trainingId);
        List<TrainingChapterVo> chapters = chapterItems(training);
        if (training == null) {
            return chapters;
        }
        // The learners go into a set because membership is tested once for every finished row.
        Set<Integer> learners = new HashSet<>(trainingUserIds(training, enterpriseId));
        // Only finished rows of current learners are grouped, by item key, into sets of users, so
        // several rows of one user count once: key "1-12" with users {3, 5} gives 2.
        Map<String, Set<Integer>> finishedUsers = attachUsers(training, null, null, null, 1).stream()
                .filter(row -> learners.contains(row.getUserId()))
                .collect(Collectors.groupingBy(row -> key(row.getIsVideo(), row.getAttachId()), Collectors.mapping(TrainingAttachUser::getUserId, Collectors.toSet())));
        for (TrainingChapterVo chapter : chapters) {
            for (TrainingAttachVo item : chapter.getAttachVos()) {
                int finished = finishedUsers.getOrDefault(key(item.getIsVideo(), item.getId()), Collections.emptySet()).size();
                item.setAllNumber(learners.size());
                item.setFinishNumber(finished);
                // percent truncates, so 2 finished of 3 learners shows "66%"; with no learners it
                // shows "0%".
                item.setFinishPercentage(percent(finished, learners.size()));
            }
        }
        return chapters;
    }

    /** The training's learners (filtered by organizes, name and task), one page of them with their progress. */
    @Override
    public Page<TrainingVo> getTrainingProgressByTree(Page<TrainingVo> page, String organizeIds, Integer trainingId, Users user, String userName, Integer enterpriseId, Integer taskId) {
        Training training = trainingId == null ? null : trainingMapper.selectById(trainingId);
        // The given enterprise wins; otherwise the calling user's enterprise picks both the
        // learners and the organize lookups.
        Integer groupId = enterpriseId != null ? enterpriseId : user.getGroupId();
        // The task filter keeps only users assigned to that task; no role filter is applied here.
        List<Integer> learners = filterUsers(trainingUserIds(training, groupId), organizeIds, userName, null, taskId, user, groupId);
        return userProgressPage(page, training, learners, groupId);
    }

    /** The training's learners (filtered by organizes and name), one page of them with their state on one file or video. */
    @Override
    public Page<TrainingAttachVo> getAttachProgressByTree(Page<TrainingAttachVo> page, String organizeIds, Integer trainingId, Users user, String userName, Integer enterpriseId, Integer attachId, Integer isVideo) {
        Training training = trainingId == null ? null : trainingMapper.selectById(trainingId);
        // Without a training there is no learner list, so the page is returned as received.
        if (training == null) {
            return page;
        }
        Integer groupId = enterpriseId != null ? enterpriseId : user.getGroupId();
        List<Integer> learners = filterUsers(trainingUserIds(training, groupId), organizeIds, userName, null, null, user, groupId);
        Map<Integer, TrainingAttachUser> rows = new HashMap<>();
        // attachUsers orders rows by id, so putIfAbsent keeps each user's oldest row for this
        // item.
        attachUsers(training, null, attachId, isVideo, null).forEach(row -> rows.putIfAbsent(row.getUserId(), row));
        // The finished count covers all filtered learners, not only the current page, and every
        // row of the page carries the same totals.
        int finished = (int) learners.stream().filter(id -> isFinished(rows.get(id))).count();
        page.setTotalCount((long) learners.size());
        List<Integer> pageIds = ListUtil.page(learners, page.getPageNumber(), page.getPageSize());
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(pageIds);
        // The organize lookup is skipped for an empty page and replaced with an empty map.
        Map<Integer, String> organizeMap = pageIds.isEmpty() ? new HashMap<>() : userUtilService.selectUserOrganizeName(groupId, pageIds);
        List<TrainingAttachVo> content = new ArrayList<>();
        for (Integer userId : pageIds) {
            TrainingAttachUser row = rows.get(userId);
            UsersPojo pojo = userMap.get(userId);
            TrainingAttachVo vo = new TrainingAttachVo();
            vo.setId(attachId);
            vo.setTrainingId(trainingId);
            vo.setIsVideo(isVideo);
            vo.setUserId(userId);
            vo.setUserName(pojo == null ? null : pojo.getShowName());
            vo.setEmployeeNumber(pojo == null ? null : pojo.getEmployeeNumber());
            vo.setOrganizeName(organizeMap.get(userId));
            vo.setStatus(isFinished(row) ? 1 : 0);
            // updateTime shows when the study row was created, or null when the user has not
            // touched the item.
            vo.setUpdateTime(row == null ? null : row.getCreateTime());
            vo.setAllNumber(learners.size());
            vo.setFinishNumber(finished);
            vo.setFinishPercentage(percent(finished, learners.size()));
            content.add(vo);
        }
        page.setContent(content);
        return page;
    }

    /** One page of the enterprise's users (filtered by organizes and name), each with how many of their trainings they have finished. */
    @Override
    public Page<TrainingVo> getTrainingUsers(Page<TrainingVo> page, String organizeIds, Users user, String userName) {
        Integer groupId = user.getGroupId();
        // All users of the enterprise are taken, not only learners of some training, and then
        // narrowed by organize and name.
        List<Integer> users = filterUsers(userUtilService.getUserListByGroupId(groupId), organizeIds, userName, null, null, user, groupId);
        page.setTotalCount((long) users.size());
        List<Integer> pageIds = ListUtil.page(users, page.getPageNumber(), page.getPageSize());
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(pageIds);
        List<TrainingVo> content = new ArrayList<>();
        for (Integer userId : pageIds) {
            // Each user on the page costs one training query plus up to two count queries in
            // finishedTrainings.
            List<Training> trainings = trainingMapper.selectByUserId(groupId, userId);
            int finished = finishedTrainings(userId, trainings);
            UsersPojo pojo = userMap.get(userId);
            TrainingVo vo = new TrainingVo();
            vo.setUserId(userId);
            vo.setUserName(pojo == null ? null : pojo.getShowName());
            vo.setEmployeeNumber(pojo == null ? null : pojo.getEmployeeNumber());
            vo.setAllNumber(trainings.size());
            vo.setFinishNumber(finished);
            vo.setFinishPercentage(percent(finished, trainings.size()));
            content.add(vo);
        }
        page.setContent(content);
        return page;
    }

    /** One page of the trainings the user may learn, each with the user's progress. */
    @Override
    public Page<TrainingVo> getTrainingVosByUserId(Page<TrainingVo> page, Integer userId, Integer enterpriseId) {
        List<TrainingVo> content = new ArrayList<>();
        // Each training of the page triggers one progress lookup for this single user.
        for (Training training : trainingMapper.selectByUserIdByPage(page, enterpriseId, userId)) {
            TrainingUserProgress progress = progressMap(training, Collections.singletonList(userId)).get(userId);
            int percent = progress == null || progress.getTrainingProgress() == null ? 0 : progress.getTrainingProgress();
            TrainingVo vo = new TrainingVo();
            BeanUtils.copyProperties(training, vo);
            vo.setUserId(userId);
            vo.setPercentageInt(percent);
            vo.setPercentage(percent + "%");
            // Without a progress row the training's own update time is shown.
            vo.setUpdateTime(progress == null ? training.getUpdateTime() : progress.getUpdateTime());
            content.add(vo);
        }
        page.setContent(content);
        return page;
    }

    /** The training's chapters with the user's state on each file and video (updateTime: the file's time, createTime: when finished). */
    @Override
    public List<TrainingChapterVo> getAttachVosByUserId(Integer trainingId, Integer userId, Integer enterpriseId) {
        Training training = trainingMapper.selectById(trainingId);
        List<TrainingChapterVo> chapters = chapterItems(training);
        if (training == null) {
            return chapters;
        }
        Map<String, TrainingAttachUser> rows = attachUserMap(training, userId);
        for (TrainingChapterVo chapter : chapters) {
            for (TrainingAttachVo item : chapter.getAttachVos()) {
                TrainingAttachUser row = rows.get(key(item.getIsVideo(), item.getId()));
                item.setUserId(userId);
                item.setStatus(isFinished(row) ? 1 : 0);
                // The item's own create time is moved into updateTime before createTime is
                // overwritten with the finish time, so these two lines must stay in this order;
                // video items have no create time, so their updateTime is null.
                item.setUpdateTime(item.getCreateTime());
                item.setCreateTime(isFinished(row) ? row.getCreateTime() : null);
            }
        }
        return chapters;
    }

    /** Whether the learner (second argument) has finished the training. */
    @Override
    public Boolean trainingIsFinish(Integer trainingId, Integer userId) {
        // A null id or unknown training answers false; otherwise the training is finished at 100
        // percent or more.
        Training training = trainingId == null ? null : trainingMapper.selectById(trainingId);
        return training != null && isFinished(progressMap(training, Collections.singletonList(userId)).get(userId));
    }

    // ------------------------------------------------------------------ training tasks

    /** Saves a task made by the user, with its assigned users (none given: the whole enterprise). */
    @Override
    public void addTrainingTask(TrainingTask trainingTask, Integer userId) {
        // The user ids are parsed first because they decide the default isPublic: "4,9" gives
        // isPublic 0 and two task-user rows, an empty string gives isPublic 1 and none.
        List<Integer> userIds = StringsUtils.StringToList(trainingTask.getUserIds(), ",");
        // The id is cleared so the insert always creates a new task, and the task-user rows below
        // use the id read back from trainingTask after the insert.
        trainingTask.setId(null);
        trainingTask.setCreateId(userId);
        trainingTask.setCreateTime(new Date());
        if (trainingTask.getIsPublic() == null) {
            trainingTask.setIsPublic(userIds.isEmpty() ? 1 : 0);
        }
        // When no enterprise is given the creator's enterprise is used, or null when the creator
        // is unknown.
        if (trainingTask.getEnterpriseId() == null) {
            UsersPojo user = userUtilService.selectUser(userId);
            trainingTask.setEnterpriseId(user == null ? null : user.getGroupId());
        }
        taskMapper.insertSelective(trainingTask);
        for (Integer taskUserId : userIds) {
            TrainingTaskUser taskUser = new TrainingTaskUser();
            taskUser.setTaskId(trainingTask.getId());
            taskUser.setUserId(taskUserId);
            taskUserMapper.insert(taskUser);
        }
    }

    /** One page of the enterprise's tasks, each with its creator and how many of its users have finished the training. */
    @Override
    public Page<TrainingTaskVo> getTrainingTask(Page<TrainingTaskVo> page, Integer groupId, String name, Users user) {
        List<TrainingTaskVo> list = taskMapper.selectTaskVoByPage(page, groupId, name);
        // Creators are looked up in one batch for the whole page.
        Map<Integer, UsersPojo> creators = userUtilService.selectUserMap(list.stream().map(TrainingTaskVo::getCreateId)
                .filter(Objects::nonNull).distinct().collect(Collectors.toList()));
        for (TrainingTaskVo vo : list) {
            UsersPojo creator = creators.get(vo.getCreateId());
            vo.setCreateName(creator == null ? null : creator.getShowName());
            // A public task counts every user of the enterprise as needing to finish it; a private
            // task counts its assigned users only.
            List<Integer> users = Objects.equals(vo.getIsPublic(), 1) ? userUtilService.getUserListByGroupId(groupId) : taskUserIds(vo.getId());
            Training training = vo.getTrainingId() == null ? null : trainingMapper.selectById(vo.getTrainingId());
            vo.setNeedFinishNum(users.size());
            // A task without a training, or with a missing one, reports 0 finished.
            vo.setRealFinishNum(training == null ? 0 : finishedCount(training, users));
        }
        page.setContent(list);
        return page;
    }

    @Override
    public void deleteTrainingTask(Integer trainingTaskId) {
        // The task row is deleted first, then all of its task-user rows.
        taskMapper.deleteByPrimaryKey(trainingTaskId);
        taskUserMapper.delete(new LambdaQueryWrapper<TrainingTaskUser>().eq(TrainingTaskUser::getTaskId, trainingTaskId));
    }

    /**
     * Null user ids and duplicates are dropped, so each assigned user is counted once.
     */
    private List<Integer> taskUserIds(Integer taskId) {
        return taskUserMapper.selectList(new LambdaQueryWrapper<TrainingTaskUser>().eq(TrainingTaskUser::getTaskId, taskId))
                .stream().map(TrainingTaskUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ comments

    /** One page of a training's comments, each with its replies and the authors' names and pictures. */
    @Override
    public Page<TrainingCommentVo> getTrainingCommentByPage(Page<TrainingCommentVo> page, Integer trainingId, Integer commentType) {
        // The mapper returns one page of top-level comments; their replies are then loaded in one
        // query for the whole page.
        List<TrainingCommentVo> list = commentMapper.getTrainingCommentByPage(page, trainingId, commentType);
        if (!CollectionUtils.isEmpty(list)) {
            List<Integer> ids = list.stream().map(TrainingComment::getId).collect(Collectors.toList());
            // Replies are comments whose commentId points at a comment of the page; deleted ones
            // are left out and the rest come oldest first.
            List<TrainingComment> replies = commentMapper.selectList(new LambdaQueryWrapper<TrainingComment>()
                    .in(TrainingComment::getCommentId, ids).eq(TrainingComment::getIsDel, 0).orderByAsc(TrainingComment::getCreateTime));
            Map<Integer, TrainingComment> byId = new HashMap<>();
            list.forEach(c -> byId.put(c.getId(), c));
            // Both top comments and replies go into byId so fillComment can name the person
            // answered whether replyId points at the thread root or at another reply in it.
            replies.forEach(c -> byId.put(c.getId(), c));
            // All authors of the page and of its replies are resolved with one user lookup.
            Map<Integer, UsersPojo> users = userUtilService.selectUserMap(byId.values().stream().map(TrainingComment::getUserId)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList()));
            Map<Integer, List<TrainingComment>> repliesByComment = replies.stream().collect(Collectors.groupingBy(TrainingComment::getCommentId));
            for (TrainingCommentVo vo : list) {
                fillComment(vo, byId, users);
                List<TrainingCommentVo> commentList = new ArrayList<>();
                // A comment without replies gets an empty list rather than null.
                for (TrainingComment reply : repliesByComment.getOrDefault(vo.getId(), Collections.emptyList())) {
                    TrainingCommentVo replyVo = new TrainingCommentVo();
                    BeanUtils.copyProperties(reply, replyVo);
                    fillComment(replyVo, byId, users);
                    commentList.add(replyVo);
                }
                vo.setCommentList(commentList);
            }
        }
        page.setContent(list);
        return page;
    }

    /** Saves the comment (a reply joins the thread of the comment it answers) and returns it with the names. */
    @Override
    public TrainingCommentVo addComment(TrainingComment trainingComment) {
        // A replyId that matches no stored comment is treated as no reply.
        TrainingComment reply = trainingComment.getReplyId() == null ? null : commentMapper.selectById(trainingComment.getReplyId());
        if (reply != null) {
            if (trainingComment.getCommentId() == null) {
                // Replies are threaded under the root: answering comment 11, whose commentId is
                // 10, gives commentId 10, while answering the root 10 itself also gives 10.
                trainingComment.setCommentId(reply.getCommentId() != null ? reply.getCommentId() : reply.getId());
            }
            if (trainingComment.getCommentType() == null) {
                // A reply without a comment type takes the type of the comment it answers.
                trainingComment.setCommentType(reply.getCommentType());
            }
        }
        // The id is cleared and isDel set to 0 so the insert always makes a new visible comment.
        trainingComment.setId(null);
        trainingComment.setIsDel(0);
        trainingComment.setCreateTime(new Date());
        commentMapper.insert(trainingComment);
        TrainingCommentVo vo = new TrainingCommentVo();
        BeanUtils.copyProperties(trainingComment, vo);
        Map<Integer, TrainingComment> byId = new HashMap<>();
        List<Integer> userIds = new ArrayList<>();
        userIds.add(trainingComment.getUserId());
        // Only the answered comment goes into byId, so fillComment can fill the reply names only
        // for it.
        if (reply != null) {
            byId.put(reply.getId(), reply);
            userIds.add(reply.getUserId());
        }
        // The user lookup covers just the author and the answered author, with nulls and
        // duplicates removed.
        fillComment(vo, byId, userUtilService.selectUserMap(userIds.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList())));
        return vo;
    }

    private static void fillComment(TrainingCommentVo vo, Map<Integer, TrainingComment> byId, Map<Integer, UsersPojo> users) {
        // Missing users leave the name and picture null instead of failing.
        UsersPojo author = users.get(vo.getUserId());
        vo.setUserName(author == null ? null : author.getShowName());
        vo.setUserImageUrl(author == null ? null : author.getThumbUrl());
        TrainingComment replied = vo.getReplyId() == null ? null : byId.get(vo.getReplyId());
        // Reply fields stay unset when the answered comment is not in byId, for example when it
        // belongs to another thread.
        if (replied != null) {
            UsersPojo repliedUser = users.get(replied.getUserId());
            vo.setReplyUserId(replied.getUserId());
            vo.setReplyName(repliedUser == null ? null : repliedUser.getShowName());
            vo.setReplyUserImageUrl(repliedUser == null ? null : repliedUser.getThumbUrl());
        }
    }

    /** Deletes (flags) the comment together with its replies. */
    @Override
    public void deleteComment(TrainingComment trainingComment) {
        Integer id = trainingComment.getId();
        LambdaUpdateWrapper<TrainingComment> wrapper = new LambdaUpdateWrapper<>();
        // The ORs are grouped in and() so the flag hits the comment, every comment threaded under
        // it and every direct reply to it, and nothing else.
        wrapper.and(w -> w.eq(TrainingComment::getId, id).or().eq(TrainingComment::getCommentId, id).or().eq(TrainingComment::getReplyId, id))
                .set(TrainingComment::getIsDel, 1);
        commentMapper.update(null, wrapper);
    }

    // ------------------------------------------------------------------ view time

    /** Stores one stretch of study time; GoldAddAspect then grants the read-time coins it earns. */
    @Override
    public void saveTrainingViewTime(TrainingUserViewTime trainingUserViewTime) {
        // A missing create time defaults to now, which places the stretch in today's window read
        // by getReadAddGoldTimes.
        if (trainingUserViewTime.getCreateTime() == null) {
            trainingUserViewTime.setCreateTime(new Date());
        }
        userViewTimeMapper.insert(trainingUserViewTime);
    }

    /** Keeps one last-viewed row per user, project and learn type, holding the task last viewed. */
    @Override
    public void saveUserLastView(TrainingUserLastView trainingUserLastView, Users user) {
        LambdaQueryWrapper<TrainingUserLastView> wrapper = new LambdaQueryWrapper<>();
        // The newest row by id for this user, project and learn type is the one reused;
        // last("limit 1") appends the limit as raw SQL.
        wrapper.eq(TrainingUserLastView::getUserId, user.getId())
                .eq(TrainingUserLastView::getProjectId, trainingUserLastView.getProjectId())
                .eq(TrainingUserLastView::getLearnType, trainingUserLastView.getLearnType())
                .orderByDesc(TrainingUserLastView::getId).last("limit 1");
        TrainingUserLastView last = lastViewMapper.selectOne(wrapper);
        if (last == null) {
            trainingUserLastView.setId(null);
            // The user id always comes from the signed-in user, overriding any value in the
            // request.
            trainingUserLastView.setUserId(user.getId());
            lastViewMapper.insert(trainingUserLastView);
        } else {
            // An existing row only gets its task id replaced; its other columns keep their stored
            // values.
            lastViewMapper.update(null, new LambdaUpdateWrapper<TrainingUserLastView>().eq(TrainingUserLastView::getId, last.getId())
                    .set(TrainingUserLastView::getTaskId, trainingUserLastView.getTaskId()));
        }
    }

    /** For each training of the enterprise (or the one given): how many of its learners in the organize (name, role filters) have finished it. */
    @Override
    public List selectRateByTree(Users user, Integer organizeId, Integer trainingId, String userName, Integer roleId) {
        Integer groupId = user.getGroupId();
        // A given training id is looked up by id alone, without the deleted or enterprise filters
        // applied to the full list.
        List<Training> trainings = trainingId != null
                ? trainingMapper.selectBatchIds(Collections.singletonList(trainingId))
                : trainingMapper.selectList(notDeleted(new LambdaQueryWrapper<Training>()).eq(Training::getEnterpriseId, groupId));
        List<TrainingVo> result = new ArrayList<>();
        for (Training training : trainings) {
            // The single organize id is turned into a string because filterUsers takes a
            // comma-separated list.
            List<Integer> learners = filterUsers(trainingUserIds(training, groupId), organizeId == null ? null : String.valueOf(organizeId),
                    userName, roleId, null, user, groupId);
            result.add(rateVo(training, learners));
        }
        return result;
    }

    /** How many of the training's learners (organize, name and role filters) have finished it. */
    @Override
    public TrainingVo getTrainingProgressRateByTreeNew(String organizeIds, Integer trainingId, Users user, String userName, Integer roleId) {
        Training training = trainingId == null ? null : trainingMapper.selectById(trainingId);
        // An unknown training yields null instead of a zero rate.
        if (training == null) {
            return null;
        }
        Integer groupId = user.getGroupId();
        return rateVo(training, filterUsers(trainingUserIds(training, groupId), organizeIds, userName, roleId, null, user, groupId));
    }

    /** One page of the training's learners (organize, name and role filters) with their progress. */
    @Override
    public Page<TrainingVo> getTrainingProgressByTreeNew(Page<TrainingVo> page, String organizeIds, Integer trainingId, Users user, String userName, Integer roleId) {
        Training training = trainingId == null ? null : trainingMapper.selectById(trainingId);
        Integer groupId = user.getGroupId();
        // With a null or missing training userProgressPage returns the page untouched.
        List<Integer> learners = filterUsers(trainingUserIds(training, groupId), organizeIds, userName, roleId, null, user, groupId);
        return userProgressPage(page, training, learners, groupId);
    }

    /**
     * How many read-time coins the last saved stretch earned: one for each READ_GOLD_SECONDS of
     * today's study time that the stretch completed.
     */
    @Override
    public Integer getReadAddGoldTimes(Integer userId) {
        Date now = new Date();
        // today is the user's read time inside the current day and last the value returned for the
        // user's latest stretch.
        int today = userViewTimeMapper.getReadTimeByTime(userId, DateUtils.getStartTimeOfDay(now), DateUtils.getEndTimeOfDay(now));
        int last = userViewTimeMapper.getReadTimeByUser(userId, 1);
        // before is the time read today before the latest stretch, kept at 0 when last exceeds
        // today.
        int before = Math.max(today - last, 0);
        // Coins are counted by thresholds crossed: with 1800 seconds per coin, today 4000 and last
        // 500 give before 3500, so 4000/1800 = 2 minus 3500/1800 = 1 makes 1 coin; today 1700
        // gives 0.
        return today / READ_GOLD_SECONDS - before / READ_GOLD_SECONDS;
    }

    /** One page of the user's trainings: assigned to, made by or looked at by the user. */
    @Override
    public Page<TrainingsVo> getTrainingByPage(Page<TrainingsVo> page, Users user) {
        // The list is filled with labels, dates and the user's collect flag.
        List<TrainingsVo> list = trainingMapper.getTrainingByPage(page, user.getId());
        fillTrainingsVos(list, user.getId());
        page.setContent(list);
        return page;
    }

    @Override
    public void insertTrainingUserViewTimeList(List<TrainingUserViewTime> trainingUserViewTimes) {
        // A null or empty list is ignored, so insertList never receives nothing.
        if (CollectionUtils.isEmpty(trainingUserViewTimes)) {
            return;
        }
        Date now = new Date();
        // All rows lacking a create time share one timestamp taken before the batch insert.
        trainingUserViewTimes.stream().filter(v -> v.getCreateTime() == null).forEach(v -> v.setCreateTime(now));
        userViewTimeMapper.insertList(trainingUserViewTimes);
    }

    // ------------------------------------------------------------------ helpers

    private static boolean isChapter(Training training) {
        // A null training or a null isChapter counts as a training without chapters.
        return training != null && Objects.equals(training.getIsChapter(), 1);
    }

    private static LambdaQueryWrapper<Training> notDeleted(LambdaQueryWrapper<Training> wrapper) {
        // The test is wrapped in and() so its OR stays in parentheses, and a null isDel counts as
        // not deleted.
        return wrapper.and(w -> w.isNull(Training::getIsDel).or().ne(Training::getIsDel, 1));
    }

    private static String key(Integer isVideo, Integer attachId) {
        // Any isVideo other than 1 counts as a file: key(1, 12) is "1-12" while key(null, 12) and
        // key(0, 12) are both "0-12".
        return (Objects.equals(isVideo, 1) ? 1 : 0) + "-" + attachId;
    }

    private static String percent(int part, int all) {
        // Integer division truncates: 2 of 3 is "66%", and a zero total gives "0%" instead of
        // dividing by zero.
        return (all == 0 ? 0 : part * 100 / all) + "%";
    }

    private static boolean isFinished(TrainingAttachUser row) {
        // Only an isFinish of exactly 1 counts; a missing row counts as not finished.
        return row != null && Objects.equals(row.getIsFinish(), 1);
    }

    private static boolean isFinished(TrainingUserProgress progress) {
        // A training counts as finished at 100 percent or more; a missing row or a null percentage
        // counts as not finished.
        return progress != null && progress.getTrainingProgress() != null && progress.getTrainingProgress() >= 100;
    }

    private static Users toUsers(UsersPojo pojo) {
        Users users = new Users();
        // The password property is excluded from the copy.
        BeanUtils.copyProperties(pojo, users, "password");
        return users;
    }

    /** The learners a training is meant for: its assigned users when private, else the users of the enterprise. */
    private List<Integer> trainingUserIds(Training training, Integer enterpriseId) {
        // A private training's learners are its assigned users, with nulls and duplicates removed.
        if (training != null && Objects.equals(training.getIsPrivate(), 1)) {
            return trainingUserMapper.selectList(new LambdaQueryWrapper<TrainingUser>().eq(TrainingUser::getTrainingId, training.getId()))
                    .stream().map(TrainingUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        }
        // Otherwise the given enterprise wins over the training's; with neither the list is empty.
        // Both branches return a new list, which callers narrow in place.
        Integer groupId = enterpriseId != null ? enterpriseId : (training == null ? null : training.getEnterpriseId());
        return groupId == null ? new ArrayList<>() : new ArrayList<>(userUtilService.getUserListByGroupId(groupId));
    }

    /** Keeps the users in the organizes, matching the name, holding the role and assigned to the task (each filter when given). */
    private List<Integer> filterUsers(List<Integer> userIds, String organizeIds, String userName, Integer roleId, Integer taskId, Users user, Integer groupId) {
        // The input is copied first, so the caller's list is not modified.
        List<Integer> result = new ArrayList<>(userIds);
        if (StringUtils.hasText(organizeIds)) {
            // Each filter intersects with retainAll and keeps the input order: users [1, 2, 3, 4]
            // and an organize holding [2, 4, 9] leave [2, 4].
            result.retainAll(userUtilService.selectUserIdsByOrganizeIds(StringsUtils.String2List(organizeIds, ","), groupId));
        }
        if (StringUtils.hasText(userName)) {
            result.retainAll(userUtilService.getFuzzyUserList(userName, user));
        }
        if (roleId != null) {
            result.retainAll(userUtilService.selectUsersByRoles(Collections.singletonList(roleId), groupId));
        }
        if (taskId != null) {
            result.retainAll(taskUserIds(taskId));
        }
        return result;
    }

    /** The users' progress rows on the training (chapter progress for trainings with chapters), by user id. */
    private Map<Integer, TrainingUserProgress> progressMap(Training training, Collection<Integer> userIds) {
        Map<Integer, TrainingUserProgress> map = new HashMap<>();
        // A null training or no users gives an empty map without querying.
        if (training == null || CollectionUtils.isEmpty(userIds)) {
            return map;
        }
        if (isChapter(training)) {
            for (TrainingChapterProgress row : chapterProgressMapper.selectList(new LambdaQueryWrapper<TrainingChapterProgress>()
                    .eq(TrainingChapterProgress::getTrainingId, training.getId()).in(TrainingChapterProgress::getUserId, userIds))) {
                // Chapter rows are turned into TrainingUserProgress so callers handle one type;
                // isPaper is not copied, so it stays unset for trainings with chapters.
                TrainingUserProgress progress = new TrainingUserProgress();
                progress.setTrainingId(row.getTrainingId());
                progress.setUserId(row.getUserId());
                progress.setEnterpriseId(row.getEnterpriseId());
                progress.setTrainingProgress(row.getProgress());
                progress.setUpdateTime(row.getUpdateTime());
                // When a user has several rows, the one read last replaces the earlier ones in the
                // map.
                map.put(row.getUserId(), progress);
            }
        } else {
            // The plain table's rows go in as they are; here too the row read last wins for a user
            // with several.
            userProgressMapper.selectList(new LambdaQueryWrapper<TrainingUserProgress>().eq(TrainingUserProgress::getTrainingId, training.getId())
                    .in(TrainingUserProgress::getUserId, userIds)).forEach(row -> map.put(row.getUserId(), row));
        }
        return map;
    }

    private int finishedCount(Training training, List<Integer> userIds) {
        // Learners without a progress row are simply not counted, so the result never exceeds the
        // number with rows.
        return (int) progressMap(training, userIds).values().stream().filter(TrainingRemoteServiceImpl::isFinished).count();
    }

    /** How many of the trainings the user has finished. */
    private int finishedTrainings(Integer userId, List<Training> trainings) {
        // The trainings are split by shape because their progress lives in different tables,
        // costing at most one count query per table.
        List<Integer> chapterIds = trainings.stream().filter(TrainingRemoteServiceImpl::isChapter).map(Training::getId).collect(Collectors.toList());
        List<Integer> plainIds = trainings.stream().filter(t -> !isChapter(t)).map(Training::getId).collect(Collectors.toList());
        int finished = 0;
        if (!plainIds.isEmpty()) {
            finished += userProgressMapper.selectCount(new LambdaQueryWrapper<TrainingUserProgress>().eq(TrainingUserProgress::getUserId, userId)
                    .in(TrainingUserProgress::getTrainingId, plainIds).ge(TrainingUserProgress::getTrainingProgress, 100));
        }
        if (!chapterIds.isEmpty()) {
            finished += chapterProgressMapper.selectCount(new LambdaQueryWrapper<TrainingChapterProgress>().eq(TrainingChapterProgress::getUserId, userId)
                    .in(TrainingChapterProgress::getTrainingId, chapterIds).ge(TrainingChapterProgress::getProgress, 100));
        }
        return finished;
    }

    private TrainingVo rateVo(Training training, List<Integer> learners) {
        int finished = finishedCount(training, learners);
        TrainingVo vo = new TrainingVo();
        vo.setId(training.getId());
        vo.setTitle(training.getTitle());
        vo.setAllNumber(learners.size());
        vo.setFinishNumber(finished);
        // percentageInt holds the same truncated number as finishPercentage, without the percent
        // sign.
        vo.setPercentageInt(learners.isEmpty() ? 0 : finished * 100 / learners.size());
        vo.setFinishPercentage(percent(finished, learners.size()));
        return vo;
    }

    /** One page of the learners with their names, organizes, superiors and progress; every row carries the overall finish rate. */
    private Page<TrainingVo> userProgressPage(Page<TrainingVo> page, Training training, List<Integer> learners, Integer groupId) {
        // Without a training there is nothing to report, so the page comes back unchanged.
        if (training == null) {
            return page;
        }
        Map<Integer, TrainingUserProgress> progressMap = progressMap(training, learners);
        // The rate covers every filtered learner, not only the current page.
        String rate = percent((int) progressMap.values().stream().filter(TrainingRemoteServiceImpl::isFinished).count(), learners.size());
        page.setTotalCount((long) learners.size());
        List<Integer> pageIds = ListUtil.page(learners, page.getPageNumber(), page.getPageSize());
        // An empty page returns after the total is set but before the user lookups, leaving the
        // content as received.
        if (pageIds.isEmpty()) {
            return page;
        }
        // Names, organizes and superiors are fetched in three batch calls for the page's users
        // only.
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(pageIds);
        Map<Integer, String> organizeMap = userUtilService.selectUserOrganizeName(groupId, pageIds);
        Map<Integer, String> leaderMap = userUtilService.selectParentMap(pageIds, groupId);
        List<TrainingVo> content = new ArrayList<>();
        for (Integer userId : pageIds) {
            TrainingUserProgress progress = progressMap.get(userId);
            UsersPojo pojo = userMap.get(userId);
            int percent = progress == null || progress.getTrainingProgress() == null ? 0 : progress.getTrainingProgress();
            TrainingVo vo = new TrainingVo();
            vo.setId(training.getId());
            vo.setTitle(training.getTitle());
            vo.setUserId(userId);
            vo.setUserName(pojo == null ? null : pojo.getShowName());
            vo.setEmployeeNumber(pojo == null ? null : pojo.getEmployeeNumber());
            vo.setOrganizeName(organizeMap.get(userId));
            vo.setLeaderName(leaderMap.get(userId));
            vo.setStatus(isFinished(progress) ? 1 : 0);
            vo.setPercentageInt(percent);
            vo.setPercentage(percent + "%");
            // isPaper stays null for users without a row and for trainings with chapters, whose
            // converted progress rows lack it.
            vo.setIsPaper(progress == null ? null : progress.getIsPaper());
            vo.setUpdateTime(progress == null ? null : progress.getUpdateTime());
            vo.setFinishPercentage(rate);
            content.add(vo);
        }
        page.setContent(content);
        return page;
    }

    private List<TrainingChapter> chapters(Integer trainingId) {
        // Deleted chapters are skipped, and the order by sort then id is the order that the lock
        // chain and the paper unlock walk follow.
        return chapterMapper.selectList(new LambdaQueryWrapper<TrainingChapter>().eq(TrainingChapter::getTrainingId, trainingId)
                .and(w -> w.isNull(TrainingChapter::getIsDel).or().ne(TrainingChapter::getIsDel, 1))
                .orderByAsc(TrainingChapter::getChapterSort).orderByAsc(TrainingChapter::getId));
    }

    /**
     * The training's content as chapters, each listing its files (isVideo 0) and videos (isVideo 1)
     * in attachVos. A training without chapters gives one chapter named after it holding its files
     * and videos. Chapter videos are known by their chapter-video row id.
     */
    private List<TrainingChapterVo> chapterItems(Training training) {
        // A missing training gives an empty list, which callers return as is.
        List<TrainingChapterVo> result = new ArrayList<>();
        if (training == null) {
            return result;
        }
        Integer trainingId = training.getId();
        if (!isChapter(training)) {
            TrainingChapterVo vo = new TrainingChapterVo();
            vo.setTrainingId(trainingId);
            vo.setName(training.getTitle());
            vo.setTrainingName(training.getTitle());
            vo.setPaperId(training.getPaperId());
            List<TrainingAttachVo> items = new ArrayList<>();
            for (TrainingAttach attach : attachMapper.selectList(new LambdaQueryWrapper<TrainingAttach>().eq(TrainingAttach::getTrainingId, trainingId))) {
                // Files of a training without chapters take their path from the attach row; videos
                // carry no path and no create time.
                items.add(item(attach.getId(), 0, null, trainingId, attach.getName(), attach.getPath(), attach.getMaterialId(), attach.getCreateTime()));
            }
            for (TrainingVideo video : videoMapper.selectList(new LambdaQueryWrapper<TrainingVideo>().eq(TrainingVideo::getTrainingId, trainingId))) {
                items.add(item(video.getId(), 1, null, trainingId, video.getFileName(), null, video.getMaterialId(), null));
            }
            vo.setAttachVos(items);
            result.add(vo);
            return result;
        }
        for (TrainingChapter chapter : chapters(trainingId)) {
            TrainingChapterVo vo = new TrainingChapterVo();
            BeanUtils.copyProperties(chapter, vo);
            vo.setTrainingName(training.getTitle());
            List<TrainingAttachVo> items = new ArrayList<>();
            List<TrainingChapterAttachVo> chapterAttachs = new ArrayList<>();
            for (TrainingChapterAttach attach : chapterAttachMapper.selectList(new LambdaQueryWrapper<TrainingChapterAttach>()
                    .eq(TrainingChapterAttach::getChapterId, chapter.getId())
                    .and(w -> w.isNull(TrainingChapterAttach::getIsDel).or().ne(TrainingChapterAttach::getIsDel, 1))
                    .orderByAsc(TrainingChapterAttach::getAttachSort).orderByAsc(TrainingChapterAttach::getId))) {
                TrainingChapterAttachVo attachVo = new TrainingChapterAttachVo();
                BeanUtils.copyProperties(attach, attachVo);
                chapterAttachs.add(attachVo);
                // Each chapter file appears twice, as a chapter attach view and as a generic item
                // with isVideo 0, so both lists describe the same files.
                items.add(item(attach.getId(), 0, chapter.getId(), trainingId, attach.getFileName(), attach.getUrl(), attach.getMaterialId(), attach.getCreateTime()));
            }
            List<TrainingChapterVideo> chapterVideos = chapterVideoMapper.selectList(new LambdaQueryWrapper<TrainingChapterVideo>()
                    .eq(TrainingChapterVideo::getChapterId, chapter.getId()).orderByAsc(TrainingChapterVideo::getId));
            for (TrainingChapterVideo chapterVideo : chapterVideos) {
                // Each chapter video costs one extra lookup for its file name and material; a
                // missing video leaves those null.
                TrainingVideo video = chapterVideo.getAttachId() == null ? null : videoMapper.selectById(chapterVideo.getAttachId());
                items.add(item(chapterVideo.getId(), 1, chapter.getId(), trainingId, video == null ? null : video.getFileName(), null,
                        video == null ? null : video.getMaterialId(), null));
            }
            vo.setChapterAttachs(chapterAttachs);
            vo.setChapterVideos(chapterVideos);
            vo.setAttachVos(items);
            result.add(vo);
        }
        return result;
    }

    private static TrainingAttachVo item(Integer id, int isVideo, Integer chapterId, Integer trainingId, String fileName, String path,
                                         Integer materialId, Date createTime) {
        TrainingAttachVo vo = new TrainingAttachVo();
        vo.setId(id);
        vo.setIsVideo(isVideo);
        vo.setChapterId(chapterId);
        vo.setTrainingId(trainingId);
        vo.setFileName(fileName);
        vo.setName(fileName);
        vo.setPath(path);
        vo.setMaterialId(materialId);
        vo.setCreateTime(createTime);
        return vo;
    }

    /** The study rows (chapter rows for trainings with chapters) matching the given filters. */
    private List<TrainingAttachUser> attachUsers(Training training, Integer userId, Integer attachId, Integer isVideo, Integer isFinish) {
        // Chapter rows are copied into TrainingAttachUser so all callers handle one row type; each
        // filter applies only when given, and rows come oldest first.
        if (isChapter(training)) {
            return chapterAttachUserMapper.selectList(new LambdaQueryWrapper<TrainingChapterAttachUser>()
                            .eq(TrainingChapterAttachUser::getTrainingId, training.getId())
                            .eq(userId != null, TrainingChapterAttachUser::getUserId, userId)
                            .eq(attachId != null, TrainingChapterAttachUser::getAttachId, attachId)
                            .eq(isVideo != null, TrainingChapterAttachUser::getIsVideo, isVideo)
                            .eq(isFinish != null, TrainingChapterAttachUser::getIsFinish, isFinish)
                            .orderByAsc(TrainingChapterAttachUser::getId))
                    .stream().map(row -> {
                        TrainingAttachUser attachUser = new TrainingAttachUser();
                        BeanUtils.copyProperties(row, attachUser);
                        return attachUser;
                    }).collect(Collectors.toList());
        }
        // The training must not be null here since its id is read; the public callers check this
        // before reaching this method.
        return attachUserMapper.selectList(new LambdaQueryWrapper<TrainingAttachUser>()
                .eq(TrainingAttachUser::getTrainingId, training.getId())
                .eq(userId != null, TrainingAttachUser::getUserId, userId)
                .eq(attachId != null, TrainingAttachUser::getAttachId, attachId)
                .eq(isVideo != null, TrainingAttachUser::getIsVideo, isVideo)
                .eq(isFinish != null, TrainingAttachUser::getIsFinish, isFinish)
                .orderByAsc(TrainingAttachUser::getId));
    }

    private Map<String, TrainingAttachUser> attachUserMap(Training training, Integer userId) {
        Map<String, TrainingAttachUser> map = new HashMap<>();
        // Rows come ordered by id, so putIfAbsent keeps the oldest row for each item key.
        attachUsers(training, userId, null, null, null).forEach(row -> map.putIfAbsent(key(row.getIsVideo(), row.getAttachId()), row));
        return map;
    }

    private Integer videoDuration(Training training, Integer attachId) {
        // For trainings with chapters the id is a chapter-video row id and is first resolved to
        // the video it points at; for the others it is already a video id.
        Integer videoId = attachId;
        if (isChapter(training)) {
            TrainingChapterVideo chapterVideo = chapterVideoMapper.selectById(attachId);
            videoId = chapterVideo == null ? null : chapterVideo.getAttachId();
        }
        TrainingVideo video = videoId == null ? null : videoMapper.selectById(videoId);
        // A missing chapter-video row, video or duration yields null, which saveAttachUser treats
        // as no length.
        return video == null ? null : video.getDuration();
    }

    /**
     * Adds the played seconds to the user's row for the file or video (capped at the video's
     * length). A file is finished once opened, a video once played to its length.
     */
    private void saveAttachUser(Training training, Integer chapterId, Integer attachId, Integer isVideo, Integer userId, Integer playSize) {
        // Any isVideo other than 1 is stored as a file, matching key().
        int video = Objects.equals(isVideo, 1) ? 1 : 0;
        List<TrainingAttachUser> rows = attachUsers(training, userId, attachId, video, null);
        // The oldest existing row for this item is reused; a new row has no id, and that decides
        // insert or update below.
        TrainingAttachUser row = rows.isEmpty() ? new TrainingAttachUser() : rows.get(0);
        // The length is fetched only for videos, because only videos accumulate played time.
        Integer duration = video == 1 ? videoDuration(training, attachId) : null;
        if (row.getId() == null) {
            row.setTrainingId(training.getId());
            row.setUserId(userId);
            row.setAttachId(attachId);
            row.setIsVideo(video);
            row.setVideoSize(duration);
            row.setPlaySize(0);
            row.setIsFinish(0);
            row.setCreateTime(new Date());
        }
        if (video == 1) {
            int played = (row.getPlaySize() == null ? 0 : row.getPlaySize()) + (playSize == null ? 0 : playSize);
            // Played time accumulates and is capped at the length: 250 stored plus 80 new on a
            // 300-second video stores 300, which finishes it.
            row.setPlaySize(duration != null && duration > 0 ? Math.min(played, duration) : played);
        }
        // A file finishes on first record, as does a video with no known or zero length; isFinish
        // is only ever set to 1 here, never back to 0.
        if (video == 0 || duration == null || duration <= 0 || row.getPlaySize() >= duration) {
            row.setIsFinish(1);
        }
        if (isChapter(training)) {
            TrainingChapterAttachUser chapterRow = new TrainingChapterAttachUser();
            BeanUtils.copyProperties(row, chapterRow);
            // The chapter row takes every copied property plus the chapter id, and is inserted or
            // updated by the same id test.
            chapterRow.setChapterId(chapterId);
            if (chapterRow.getId() == null) {
                chapterAttachUserMapper.insert(chapterRow);
            } else {
                chapterAttachUserMapper.updateById(chapterRow);
            }
        } else if (row.getId() == null) {
            attachUserMapper.insert(row);
        } else {
            attachUserMapper.updateById(row);
        }
    }

    /** Stores the user's progress on the training: finished files and videos of all of them, in percent. */
    private void saveProgress(Training training, Users user, Integer chapterId) {
        // All items across chapters form the denominator, so a chapter training with 3 files and 1
        // video has 4 items.
        List<TrainingAttachVo> items = chapterItems(training).stream().flatMap(c -> c.getAttachVos().stream()).collect(Collectors.toList());
        List<TrainingAttachUser> rows = attachUsers(training, user.getId(), null, null, null);
        // Finished rows are counted by distinct item key, so repeated rows for one item count
        // once.
        long finished = rows.stream().filter(TrainingRemoteServiceImpl::isFinished).map(r -> key(r.getIsVideo(), r.getAttachId())).distinct().count();
        // For example 2 finished of 3 items gives 66; the cap at 100 holds because finished keys
        // are not matched against the current item list.
        int progress = items.isEmpty() ? 0 : (int) Math.min(100, finished * 100 / items.size());
        if (isChapter(training)) {
            // The user's enterprise is passed so a new or enterprise-less chapter progress row
            // gets one.
            TrainingChapterProgress chapterProgress = chapterProgress(training.getId(), user.getId(), user.getGroupId());
            chapterProgress.setProgress(progress);
            // The stored chapter is replaced only when a chapter id was given.
            if (chapterId != null) {
                chapterProgress.setChapterId(chapterId);
            }
            saveChapterProgress(chapterProgress);
            return;
        }
        // The newest progress row of the user for this training is reused; the limit is appended
        // as raw SQL.
        TrainingUserProgress userProgress = userProgressMapper.selectOne(new LambdaQueryWrapper<TrainingUserProgress>()
                .eq(TrainingUserProgress::getTrainingId, training.getId()).eq(TrainingUserProgress::getUserId, user.getId())
                .orderByDesc(TrainingUserProgress::getId).last("limit 1"));
        Date now = new Date();
        if (userProgress == null) {
            userProgress = new TrainingUserProgress();
            userProgress.setTrainingId(training.getId());
            userProgress.setUserId(user.getId());
            userProgress.setEnterpriseId(user.getGroupId());
            // A new row starts with isPaper 0; updateProgressIsPaper later sets it to 1 on this
            // existing row.
            userProgress.setIsPaper(0);
            userProgress.setCreateTime(now);
        }
        // Counts are refreshed on every save: all items, files only, total video length of the
        // training and the user's summed played seconds.
        userProgress.setTrainingCount(items.size());
        userProgress.setTrainingAttachCount((int) items.stream().filter(i -> !Objects.equals(i.getIsVideo(), 1)).count());
        userProgress.setTrainingVideoSize(videoMapper.selectList(new LambdaQueryWrapper<TrainingVideo>().eq(TrainingVideo::getTrainingId, training.getId()))
                .stream().map(TrainingVideo::getDuration).filter(Objects::nonNull).mapToInt(Integer::intValue).sum());
        userProgress.setTrainingUserVideoSize(rows.stream().filter(r -> Objects.equals(r.getIsVideo(), 1) && r.getPlaySize() != null)
                .mapToInt(TrainingAttachUser::getPlaySize).sum());
        userProgress.setTrainingProgress(progress);
        userProgress.setUpdateTime(now);
        if (userProgress.getId() == null) {
            userProgressMapper.insert(userProgress);
        } else {
            userProgressMapper.updateById(userProgress);
        }
    }

    private TrainingChapterProgress chapterProgress(Integer trainingId, Integer userId, Integer enterpriseId) {
        // The newest row by id is returned, or an unsaved one starting at 0 percent.
        TrainingChapterProgress progress = chapterProgressMapper.selectOne(new LambdaQueryWrapper<TrainingChapterProgress>()
                .eq(TrainingChapterProgress::getTrainingId, trainingId).eq(TrainingChapterProgress::getUserId, userId)
                .orderByDesc(TrainingChapterProgress::getId).last("limit 1"));
        if (progress == null) {
            progress = new TrainingChapterProgress();
            progress.setTrainingId(trainingId);
            progress.setUserId(userId);
            progress.setProgress(0);
        }
        // An existing enterprise id is kept; only a missing one takes the given value, which may
        // itself be null.
        if (progress.getEnterpriseId() == null) {
            progress.setEnterpriseId(enterpriseId);
        }
        return progress;
    }

    private void saveChapterProgress(TrainingChapterProgress progress) {
        // The update time is refreshed on every save, and the id decides between insert and
        // update.
        progress.setUpdateTime(new Date());
        if (progress.getId() == null) {
            chapterProgressMapper.insert(progress);
        } else {
            chapterProgressMapper.updateById(progress);
        }
    }

    /** Copies the trainings into list items with their labels, nav names and dates. */
    private List<TrainingVo> toTrainingVos(List<? extends Training> trainings) {
        // Each training's properties are copied into a new view, and labels and nav names are then
        // added in batch.
        List<TrainingVo> result = trainings.stream().map(training -> {
            TrainingVo vo = new TrainingVo();
            BeanUtils.copyProperties(training, vo);
            return vo;
        }).collect(Collectors.toList());
        fillTrainingVos(result);
        return result;
    }

    private void fillTrainingVos(List<TrainingVo> list) {
        // Labels and nav names are each loaded in one batch for the whole list rather than per
        // training.
        Map<Integer, List<TrainingLabel>> labels = labelsOf(list.stream().map(TrainingVo::getId).collect(Collectors.toList()));
        List<Integer> navIds = list.stream().map(TrainingVo::getTrainingNavId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        Map<Integer, String> navNames = new HashMap<>();
        if (!navIds.isEmpty()) {
            navMapper.selectBatchIds(navIds).forEach(nav -> navNames.put(nav.getId(), nav.getName()));
        }
        for (TrainingVo vo : list) {
            vo.setLabelList(labels.getOrDefault(vo.getId(), new ArrayList<>()));
            vo.setNavName(navNames.get(vo.getTrainingNavId()));
            // The display date is the start time when present, else the update time.
            vo.setCreateTimeStr(DateUtils.format(vo.getStartTime() != null ? vo.getStartTime() : vo.getUpdateTime()));
        }
    }

    private void fillTrainingsVos(List<TrainingsVo> list, Integer userId) {
        List<Integer> ids = list.stream().map(Training::getId).collect(Collectors.toList());
        Map<Integer, List<TrainingLabel>> labels = labelsOf(ids);
        // Collected trainings are looked up only when a user is given and the list is not empty,
        // in one query.
        Set<Integer> collected = userId == null || ids.isEmpty() ? new HashSet<>() : userCollectionMapper.selectList(
                        new LambdaQueryWrapper<TrainingUserCollection>().eq(TrainingUserCollection::getUserId, userId).in(TrainingUserCollection::getTrainingId, ids))
                .stream().map(TrainingUserCollection::getTrainingId).collect(Collectors.toSet());
        for (TrainingsVo vo : list) {
            vo.setLabelList(labels.getOrDefault(vo.getId(), new ArrayList<>()));
            vo.setCreateTimeStr(DateUtils.format(vo.getStartTime() != null ? vo.getStartTime() : vo.getUpdateTime()));
            // Without a user isCollect is left as the mapper filled it.
            if (userId != null) {
                vo.setIsCollect(collected.contains(vo.getId()) ? 1 : 0);
            }
        }
    }

    /** The labels of each training. */
    private Map<Integer, List<TrainingLabel>> labelsOf(List<Integer> trainingIds) {
        Map<Integer, List<TrainingLabel>> result = new HashMap<>();
        // An empty id list returns an empty map without querying.
        if (trainingIds.isEmpty()) {
            return result;
        }
        List<TrainingLabelTraining> links = labelTrainingMapper.selectList(new LambdaQueryWrapper<TrainingLabelTraining>()
                .in(TrainingLabelTraining::getTrainingId, trainingIds));
        List<Integer> labelIds = links.stream().map(TrainingLabelTraining::getLabelId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (labelIds.isEmpty()) {
            return result;
        }
        // Labels are loaded once in a batch; link rows pointing at missing labels are skipped
        // below.
        Map<Integer, TrainingLabel> labelMap = labelMapper.selectBatchIds(labelIds).stream().collect(Collectors.toMap(TrainingLabel::getId, Function.identity()));
        for (TrainingLabelTraining link : links) {
            TrainingLabel label = labelMap.get(link.getLabelId());
            if (label != null) {
                // A training's labels follow the order of its link rows.
                result.computeIfAbsent(link.getTrainingId(), k -> new ArrayList<>()).add(label);
            }
        }
        return result;
    }
}
