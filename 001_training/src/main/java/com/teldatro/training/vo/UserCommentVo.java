package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 用户评论
 */
@Data
public class UserCommentVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
