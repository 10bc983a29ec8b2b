/*
 * Declares comment operations for training material: saving, paging, star lookup and deletion,
 * with every write taking the acting Users object.
 */
package com.teldatro.training.service.enterprise;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingMaterialComment;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingCommentVo;

/**
 * @Description 评论管理
 */
public interface CommentService {

    void saveMaterialComment(TrainingMaterialComment materialComment, Users user);

    /**
     * Takes a Page of TrainingCommentVo and returns one of the same type.
     */
    Page<TrainingCommentVo> getCommentByPage(Page<TrainingCommentVo> page, Integer type, Integer id);

    Integer getUserCommentStars(Integer trainMaterialId, Integer groupId, Users user);

    void saveComment(TrainingCommentVo trainingCommentVo, Users user);

    void deleteComment(Integer id, Users user);
}
