/*
 * Records each user's reactions (like, collect, star rating) and threaded text comments on
 * trainings and materials. It keeps the like counts and average scores stored on the target rows
 * and their resource rows in step with those reactions. saveMaterialComment updates the earliest
 * matching reaction row or inserts one, then lets saveLikeCount move the like count. saveComment
 * first runs saveStars, which stores the rating and recomputes the average score, and only then
 * inserts any text. getCommentByPage loads a page of top-level comments, fetches all their replies
 * in one query, and nests and decorates them through getNextCommentList. Deleting a comment only
 * sets its isDel flag.
 */
package com.teldatro.training.service.enterprise;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingCommentMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialCommentMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingResourceMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingComment;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialComment;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingCommentVo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class CommentServiceImpl implements CommentService {

    @Autowired
    private TrainingMaterialCommentMapper trainingMaterialCommentMapper;

    @Autowired
    private TrainingCommentMapper trainingCommentMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingResourceMapper trainingResourceMapper;

    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;

    @Autowired
    private CommonRemoteService commonRemoteService;

    /**
     * On entry the argument's id holds the target's id, not a reaction row id, and its type picks
     * the target kind: saveLikeCount reads 1 as a material and 2 as a training.
     */
    @Override
    public void saveMaterialComment(TrainingMaterialComment trainingMaterialComment, Users user) {
        Date now = new Date();
        LambdaQueryWrapper<TrainingMaterialComment> wrapper1 = new LambdaQueryWrapper<>();
        // The match is by user, target and type; "limit 1" with ascending id keeps selectOne to
        // the earliest row even if duplicates exist.
        wrapper1.eq(TrainingMaterialComment::getUserId,user.getId())
                .eq(TrainingMaterialComment::getMaterialId,trainingMaterialComment.getId())
                .eq(TrainingMaterialComment::getType,trainingMaterialComment.getType())
                .orderByAsc(TrainingMaterialComment::getId).last(" limit 1 ");
        TrainingMaterialComment materialComment = trainingMaterialCommentMapper.selectOne(wrapper1);
        if(ObjectUtils.isEmpty(materialComment)){
            trainingMaterialComment.setMaterialId(trainingMaterialComment.getId());
            // The id is cleared so the insert gets a new key instead of reusing the target id
            // copied into materialId above.
            trainingMaterialComment.setId(null);
            trainingMaterialComment.setUserId(user.getId());
            trainingMaterialComment.setCreateTime(now);
            trainingMaterialComment.setUpdateTime(now);
            trainingMaterialComment.setEnterpriseId(user.getGroupId());
            trainingMaterialCommentMapper.insert(trainingMaterialComment);
            //计算点赞
            if(trainingMaterialComment.getIsLike() != null){
                // An insert carrying isLike 0 still goes through saveLikeCount, which lowers the
                // count by one but never below 0.
                saveLikeCount(trainingMaterialComment);
            }
        }else{
            LambdaUpdateWrapper<TrainingMaterialComment> wrapper2 = new LambdaUpdateWrapper<>();
            // Each conditional set writes its field only when the caller sent it, so a
            // collect-only call leaves the stored like flag as it was.
            wrapper2.eq(TrainingMaterialComment::getId,materialComment.getId())
                    .set(trainingMaterialComment.getIsCollect() != null, TrainingMaterialComment::getIsCollect, trainingMaterialComment.getIsCollect())
                    .set(trainingMaterialComment.getIsLike() != null, TrainingMaterialComment::getIsLike, trainingMaterialComment.getIsLike())
                    .set(TrainingMaterialComment::getUpdateTime,now);
            trainingMaterialCommentMapper.update(null, wrapper2);
            // The count moves on every call that carries isLike, whatever flag is already stored,
            // so sending isLike 1 twice adds two.
            if(trainingMaterialComment.getIsLike() != null){
                // saveLikeCount reads materialId, which this branch never set on the argument, so
                // it is copied from the stored row.
                trainingMaterialComment.setId(materialComment.getId());
                trainingMaterialComment.setMaterialId(materialComment.getMaterialId());
                saveLikeCount(trainingMaterialComment);
            }
        }
    }

    /**
     * Reads the current count, adds 1 when isLike is 1 or more, and otherwise subtracts 1 with a
     * floor of 0. For example, 3 with isLike 0 gives 2, and 0 with isLike 0 stays 0. The same
     * value goes to the target row and its resource rows. Types other than 1 and 2 change nothing,
     * and the read and write are separate statements.
     */
    private void saveLikeCount(TrainingMaterialComment trainingMaterialComment) {
        if(trainingMaterialComment.getType() == 1){
            TrainingMaterial trainingMaterial = trainingMaterialMapper.selectById(trainingMaterialComment.getMaterialId());

            if(ObjectUtils.isEmpty(trainingMaterial)){
                // If the target row no longer exists, the reaction is kept but no count changes.
                return;
            }
            Integer likeCount = trainingMaterial.getLikeCount();
            likeCount = trainingMaterialComment.getIsLike().compareTo(1) >=0?likeCount+1:(likeCount>0?likeCount-1:0);
            LambdaUpdateWrapper<TrainingMaterial> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(TrainingMaterial::getId,trainingMaterial.getId()).set(TrainingMaterial::getLikeCount,likeCount);
            trainingMaterialMapper.update(null,wrapper1);

            LambdaUpdateWrapper<TrainingResource> wrapper2 = new LambdaUpdateWrapper<>();
            // Resource rows are tied to a material by objectId together with the material's own
            // fileType.
            wrapper2.eq(TrainingResource::getObjectId,trainingMaterial.getId()).eq(TrainingResource::getFileType,trainingMaterial.getFileType()).set(TrainingResource::getLikeCount,likeCount);
            trainingResourceMapper.update(null,wrapper2);

        }else if(trainingMaterialComment.getType() == 2){
            Training training = trainingMapper.selectById(trainingMaterialComment.getMaterialId());
            if(ObjectUtils.isEmpty(training)){
                return;
            }
            Integer likeCount = training.getLikeCount();
            likeCount = trainingMaterialComment.getIsLike().compareTo(1) >=0?likeCount+1:(likeCount>0?likeCount-1:0);
            LambdaUpdateWrapper<Training> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(Training::getId,training.getId()).set(Training::getLikeCount,likeCount);
            trainingMapper.update(null,wrapper1);

            LambdaUpdateWrapper<TrainingResource> wrapper2 = new LambdaUpdateWrapper<>();
            // Fixed fileType 8 marks a training's resource rows, the same value saveStars uses.
            wrapper2.eq(TrainingResource::getObjectId,training.getId()).eq(TrainingResource::getFileType,8).set(TrainingResource::getLikeCount,likeCount);
            trainingResourceMapper.update(null,wrapper2);
        }
    }

    @Override
    public Page<TrainingCommentVo> getCommentByPage(Page<TrainingCommentVo> page, Integer id, Integer commentType) {
        List<TrainingCommentVo> trainingCommentVos = trainingCommentMapper.getTrainingCommentByPage(page,id,commentType);
        if(CollectionUtils.isEmpty(trainingCommentVos)){
            return page;
        }
        List<Integer> trainingCommentIdList = trainingCommentVos.stream().map(TrainingComment::getId).collect(Collectors.toList());
        // The ids of the users who wrote the replies are appended to this list later, so one user
        // lookup covers both levels.
        List<Integer> userIdList = trainingCommentVos.stream().map(TrainingComment::getUserId).distinct().collect(Collectors.toList());
        //回复的评论
        LambdaQueryWrapper<TrainingComment> wrapper1 = new LambdaQueryWrapper<>();
        // Replies are taken only when their commentId is one of this page's comments and they are
        // not soft-deleted, so everything is fetched in one query.
        wrapper1.eq(TrainingComment::getTrainingId,id).eq(TrainingComment::getCommentType,commentType).in(TrainingComment::getCommentId,trainingCommentIdList).eq(TrainingComment::getIsDel,0);
        List<TrainingComment> trainingCommentList = trainingCommentMapper.selectList(wrapper1);

        Map<Integer, List<TrainingComment>> trainingCommentMap = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(trainingCommentList)) {
            List<Integer> userIds = trainingCommentList.stream().map(TrainingComment::getUserId).distinct().collect(Collectors.toList());
            userIdList.addAll(userIds);
            // Grouping by replyId lets getNextCommentList find a comment's children by its own id.
            // Every reply fetched needs a non-null replyId, because groupingBy rejects null keys.
            trainingCommentMap = trainingCommentList.stream().collect(Collectors.groupingBy(TrainingComment::getReplyId));
        }

        Map<Integer,UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);

        // Ratings are keyed by user id; a comment author's rating is the one they gave the same
        // target.
        Map<Integer, List<TrainingMaterialComment>> starMap = getStars(id, commentType, userIdList);

        for (TrainingCommentVo trainingCommentVo : trainingCommentVos) {
            getNextCommentList(trainingCommentVo, trainingCommentMap, usersPojoMap);
            UsersPojo usersPojo = usersPojoMap.get(trainingCommentVo.getUserId());
            if(!ObjectUtils.isEmpty(usersPojo)){
                trainingCommentVo.setUserName(usersPojo.getShowName());
                trainingCommentVo.setUserImageUrl(usersPojo.getThumbUrl());
            }
            List<TrainingMaterialComment> startList = starMap.get(trainingCommentVo.getUserId());
            if(!CollectionUtils.isEmpty(startList)){
                // The first entry has the lowest id because getStars sorts ascending, which
                // matches the row that saveStars updates.
                trainingCommentVo.setStars(startList.get(0).getStars());
            }
        }
        page.setContent(trainingCommentVos);
        return page;
    }

    /**
     * Only comment types 1 and 4 carry ratings. Type 1 reads reaction rows of type 2 (training)
     * and type 4 reads type 1 (material); any other type gives an empty map.
     */
    private Map<Integer, List<TrainingMaterialComment>> getStars(Integer id, Integer commentType, List<Integer> userIdList) {
        Map<Integer, List<TrainingMaterialComment>> starMap = Maps.newHashMap();
        if(commentType ==1 || commentType == 4){
            LambdaQueryWrapper<TrainingMaterialComment> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingMaterialComment::getMaterialId,id).in(TrainingMaterialComment::getUserId,userIdList).eq(TrainingMaterialComment::getType,commentType ==1 ?2:1).orderByAsc(TrainingMaterialComment::getId);
            List<TrainingMaterialComment> materialCommentList = trainingMaterialCommentMapper.selectList(wrapper2);
            if(CollectionUtils.isEmpty(materialCommentList)){
                return starMap;
            }
            starMap = materialCommentList.stream().collect(Collectors.groupingBy(TrainingMaterialComment::getUserId));
        }
        return starMap;
    }

    /**
     * Builds child view objects by recursion along replyId, so depth follows the reply chain. Only
     * replies loaded by the page's single query can be reached.
     */
    private void getNextCommentList(TrainingCommentVo trainingCommentVo, Map<Integer, List<TrainingComment>> trainingCommentMap, Map<Integer,UsersPojo> usersPojoMap) {
        List<TrainingComment> trainingComments = trainingCommentMap.get(trainingCommentVo.getId());
        if(!CollectionUtils.isEmpty(trainingComments)){
            List<TrainingCommentVo> trainingCommentVoList = Lists.newArrayList();
            for (TrainingComment trainingComment : trainingComments) {
                TrainingCommentVo commentVo = new TrainingCommentVo();
                // Copies each property whose name matches from the stored comment into the new
                // view object before it is decorated.
                BeanUtils.copyProperties(trainingComment,commentVo);
                getNextCommentList(commentVo, trainingCommentMap, usersPojoMap);
                UsersPojo usersPojo = usersPojoMap.get(commentVo.getUserId());
                if(!ObjectUtils.isEmpty(usersPojo)){
                    commentVo.setUserName(usersPojo.getShowName());
                    commentVo.setUserImageUrl(usersPojo.getThumbUrl());
                }
                trainingCommentVoList.add(commentVo);

            }
            trainingCommentVo.setCommentList(trainingCommentVoList);
        }
    }

    @Override
    public Integer getUserCommentStars(Integer id, Integer type, Users user) {
        LambdaQueryWrapper<TrainingMaterialComment> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingMaterialComment::getMaterialId,id)
                .eq(TrainingMaterialComment::getUserId,user.getId())
                .eq(TrainingMaterialComment::getType,type)
                .orderByDesc(TrainingMaterialComment::getId).last(" limit 1 ");
        TrainingMaterialComment materialComment = trainingMaterialCommentMapper.selectOne(wrapper1);
        if(ObjectUtils.isEmpty(materialComment)){
            return 0;
        }
        return materialComment.getStars();
    }

    @Override
    public void saveComment(TrainingCommentVo trainingCommentVo, Users user) {
        Date now = new Date();
        saveStars(trainingCommentVo, user, now);
        if(StringUtils.isEmpty(trainingCommentVo.getContent())){
            return;
        }
        TrainingComment comment = new TrainingComment();
        comment.setContent(trainingCommentVo.getContent());
        comment.setTrainingId(trainingCommentVo.getId());
        comment.setId(null);
        comment.setUserId(user.getId());
        comment.setCommentType(trainingCommentVo.getCommentType());
        comment.setReplyId(trainingCommentVo.getReplyId());
        comment.setCreateTime(now);
        comment.setCommentId(trainingCommentVo.getCommentId());
        trainingCommentMapper.insert(comment);
    }

    /**
     * Runs only when stars are sent and the comment type is 1 or 4. It updates or inserts the
     * user's reaction row, then recomputes the target's average score from every rating.
     */
    private void saveStars(TrainingCommentVo trainingCommentVo, Users user, Date now) {
        // The comment type to reaction type mapping (1 to 2, 4 to 1) must match getStars and
        // getTrainingMaterialComment.
        if(trainingCommentVo.getStars() != null &&(trainingCommentVo.getCommentType() ==1 || trainingCommentVo.getCommentType() == 4)){
            LambdaQueryWrapper<TrainingMaterialComment> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingMaterialComment::getMaterialId,trainingCommentVo.getId())
                    .eq(TrainingMaterialComment::getUserId,user.getId())
                    .eq(TrainingMaterialComment::getType,trainingCommentVo.getCommentType() ==1 ?2:1)
                    .orderByAsc(TrainingMaterialComment::getId).last(" limit 1 ");
            TrainingMaterialComment materialComment = trainingMaterialCommentMapper.selectOne(wrapper1);
            if(ObjectUtils.isEmpty(materialComment)){
                TrainingMaterialComment trainingMaterialComment = getTrainingMaterialComment(trainingCommentVo, user, now);
                trainingMaterialCommentMapper.insert(trainingMaterialComment);
            }else{
                LambdaUpdateWrapper<TrainingMaterialComment> wrapper2 = new LambdaUpdateWrapper<>();
                wrapper2.eq(TrainingMaterialComment::getId,materialComment.getId())
                        .set(TrainingMaterialComment::getStars, trainingCommentVo.getStars())
                        .set(TrainingMaterialComment::getUpdateTime,now);
                trainingMaterialCommentMapper.update(null,wrapper2);
            }
            LambdaQueryWrapper<TrainingMaterialComment> wrapper2 = new LambdaQueryWrapper<>();
            // "gt 0" leaves out rows with no rating, such as like-only rows made by
            // saveMaterialComment. For example, stars 5, 4 and 0 average 4.5.
            wrapper2.eq(TrainingMaterialComment::getMaterialId,trainingCommentVo.getId()).eq(TrainingMaterialComment::getType,trainingCommentVo.getCommentType() ==1 ?2:1).gt(TrainingMaterialComment::getStars,0);
            List<TrainingMaterialComment> list = trainingMaterialCommentMapper.selectList(wrapper2);
            OptionalDouble average = list.stream().mapToInt(TrainingMaterialComment::getStars).average();
            // With no positive-star rating yet the score stays null, as for an unrated target.
            BigDecimal score = average.isPresent() ? new BigDecimal(average.getAsDouble()) : null;
            if(trainingCommentVo.getCommentType() == 1){
                Training training = trainingMapper.selectById(trainingCommentVo.getId());
                // selectById is used without a null check here, so the training must exist.
                training.setScore(score);
                trainingMapper.updateById(training);
                LambdaQueryWrapper<TrainingResource> wrapper3 = new LambdaQueryWrapper<>();
                // selectOne expects at most one resource row per training; if there is none, only
                // the training's score changes.
                wrapper3.eq(TrainingResource::getFileType, 8);
                wrapper3.eq(TrainingResource::getObjectId, trainingCommentVo.getId());
                TrainingResource resource = trainingResourceMapper.selectOne(wrapper3);
                if (resource != null) {
                    resource.setScore(score);
                    trainingResourceMapper.updateById(resource);
                }
            }else{
                TrainingMaterial material = trainingMaterialMapper.selectById(trainingCommentVo.getId());
                material.setScore(score);
                trainingMaterialMapper.updateById(material);
                LambdaQueryWrapper<TrainingResource> wrapper3 = new LambdaQueryWrapper<>();
                // For a material, its resource row is any row with that objectId whose fileType is
                // not the training marker 8.
                wrapper3.ne(TrainingResource::getFileType, 8);
                wrapper3.eq(TrainingResource::getObjectId, trainingCommentVo.getId());
                TrainingResource resource = trainingResourceMapper.selectOne(wrapper3);
                if (resource != null) {
                    resource.setScore(score);
                    trainingResourceMapper.updateById(resource);
                }
            }
        }
    }

    /**
     * Builds a new reaction row that holds only the rating, with the type mapped from the comment
     * type and the enterprise taken from the user's group.
     */
    private TrainingMaterialComment getTrainingMaterialComment(TrainingCommentVo trainingCommentVo, Users user, Date now) {
        TrainingMaterialComment trainingMaterialComment = new TrainingMaterialComment();
        trainingMaterialComment.setStars(trainingCommentVo.getStars());
        trainingMaterialComment.setMaterialId(trainingCommentVo.getId());
        trainingMaterialComment.setId(null);
        trainingMaterialComment.setType(trainingCommentVo.getCommentType() == 1?2:1);
        trainingMaterialComment.setUserId(user.getId());
        trainingMaterialComment.setCreateTime(now);
        trainingMaterialComment.setUpdateTime(now);
        trainingMaterialComment.setEnterpriseId(user.getGroupId());
        return trainingMaterialComment;
    }

    @Override
    public void deleteComment(Integer id, Users user) {
        LambdaUpdateWrapper<TrainingComment> wrapper = new LambdaUpdateWrapper<>();
        if(!commonRemoteService.isSuper(user.getId())){
            wrapper.eq(TrainingComment::getUserId,user.getId());
        }
        wrapper.eq(TrainingComment::getId,id)
                .set(TrainingComment::getIsDel,1);
        trainingCommentMapper.update(null,wrapper);
    }

}
