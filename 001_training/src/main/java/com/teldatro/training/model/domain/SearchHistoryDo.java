/*
 * Maps one is_training_search_history row via MyBatis-Plus. The row is search text entered by a
 * user within an enterprise, tagged with an integer type and a creation time.
 */
package com.teldatro.training.model.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_search_history")
public class SearchHistoryDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Database-generated key.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer userId;

    private Integer enterpriseId;

    private Integer type;

    private String content;

    private Date createTime;
}
