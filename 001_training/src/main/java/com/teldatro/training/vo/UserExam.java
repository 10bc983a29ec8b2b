/*
 * One exam attempt in a user's history, with its order, submit time, duration text, score and
 * flags.
 */
package com.teldatro.training.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class UserExam implements Serializable {
    private int userPaperId;
    private int sort;
    /**
     * WriteMapNullValue makes fastjson write submitTime as null instead of omitting it.
     */
    @JSONField(serialzeFeatures = SerializerFeature.WriteMapNullValue)
    private Date submitTime;
    private String userTime;
    private BigDecimal score;
    private int status;
    private Integer scoreSelect;
    private Integer isSelect;
}
