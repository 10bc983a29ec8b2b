/*
 * Maps comment endpoints under /training/comment and delegates each one to CommentService. Where
 * the action is user-specific, the endpoint reads the current user from the Authenticator
 * singleton. Write endpoints return JsonResult.success() once the service call returns, so a
 * failure surfaces only as an exception. The paging endpoint returns the page the service fills.
 */
package com.teldatro.training.controller.enterprise;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingMaterialComment;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.enterprise.CommentService;
import com.teldatro.training.vo.TrainingCommentVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/comment")
public class CommentController {

    private static final Logger log = LoggerFactory.getLogger(CommentController.class);

    @Autowired
    private CommentService commentService;

    /**
     * No HTTP method is set, so this mapping accepts any method.
     */
    @RequestMapping("/saveMaterialComment")
    @ResponseBody
    public String addTrainingTrain(@RequestBody TrainingMaterialComment trainingMaterialComment){
        Users user = Authenticator.getInstance().getCurrentUser();
        commentService.saveMaterialComment(trainingMaterialComment, user);
        return JsonResult.success();
    }

    @RequestMapping("/getCommentByPage")
    @ResponseBody
    public String getCommentByPage(Page<TrainingCommentVo> page, Integer id, Integer commentType){
        page = commentService.getCommentByPage(page, id, commentType);
        return JsonResult.success(page);
    }

    @RequestMapping("/getUserCommentStars")
    @ResponseBody
    public String getUserCommentStars(Integer id, Integer type){
        Users user = Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(commentService.getUserCommentStars(id, type, user));
    }

    /**
     * 新增评论
     * */
    @RequestMapping("/saveComment")
    @ResponseBody
    public String saveComment(@RequestBody TrainingCommentVo trainingCommentVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        commentService.saveComment(trainingCommentVo,user);
        return JsonResult.success();
    }


    /**
     * The current user is passed to the service along with the id, and id is not checked for null
     * here.
     */
    @RequestMapping("/deleteComment")
    @ResponseBody
    public String deleteComment(Integer id) {
        Users user = Authenticator.getInstance().getCurrentUser();
        commentService.deleteComment(id,user);
        return JsonResult.success();
    }
}
