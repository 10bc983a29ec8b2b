/*
 * Holds one comment with its author's id, display name and avatar, the text, a replyId and when it
 * was made.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户评论
 */
@Data
public class UserCommentVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer userId;

    private String showName;

    private String thumbUrl;

    private String content;

    private Integer replyId;

    private Date createTime;
}
