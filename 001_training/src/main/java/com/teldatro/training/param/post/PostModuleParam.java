/*
 * Carries one post id or a list of them, module ids and a deletion flag.
 */
package com.teldatro.training.param.post;

import lombok.Data;

import java.util.List;

/**
 * 岗位模块
 */
@Data
public class PostModuleParam {
    private Integer postId;
    private List<Integer> postIds;
    private List<Integer> moduleIdList;
    private Integer isDel;

}
