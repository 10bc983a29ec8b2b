/*
 * Maps the is_training_post_user table through MyBatis-Plus with only an auto-increment id. Entity
 * queries read and write no other column.
 */
package com.teldatro.training.model.post;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_post_user")
public class TrainingPostUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;
}
