/*
 * Holds one user's learning result for a post: the user's data, whether they hold that post,
 * overall progress and per-module results, with Lombok generating accessors, equals and hashCode.
 */
package com.teldatro.training.vo.post;

import com.teldatro.training.vo.UserDataVo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class PostResultUserVo implements Serializable {


    /**
     * Fixed stream version; changing it stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = -1L;
    /**
     * 用户信息对象
     */
    private UserDataVo userDataVo;

    /**
     * 是否是该职位 (0:否 1:是)
     */
    private Integer isDuty;

    /**
     * 学习进度
     */
    private BigDecimal learnProgress;

    /**
     * 模块是否完成
     */
    private Boolean moduleIsComplete;

    /**
     * 模块列表
     */
    private List<PostResultUserModuleVo> moduleList;


}
