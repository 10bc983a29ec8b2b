/*
 * Maps one row of table is_training_operate_template_detail_data through MyBatis-Plus; each row
 * carries a template id and a template detail id, plus a name, a Float score and a red-line flag
 * held as an Integer. The database assigns the id on insert.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * <p>
 * 操作考核模版详情内容
 * </p>
 *
 */
@Data
@NoArgsConstructor
@TableName("is_training_operate_template_detail_data")
public class OperateTemplateDetailData implements Serializable {

    /**
     * Fixed stream version id; keep it unchanged so earlier serialized instances still
     * deserialize.
     */
    private static final long serialVersionUID = -6569974716369789968L;
    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 操作考核模版id
     */
    private Integer operateTemplateId;
    /**
     * 操作考核模版详情id
     */
    private Integer operateTemplateDetailId;
    /**
     * 名称
     */
    private String dataName;
    /**
     * 分值
     */
    private Float score;
    /**
     * 是否红线
     */
    private Integer isRedline;


}
