/*
 * Carries a training material plus its related data: creator and type names, lecturers,
 * view-permission and push flags, task timing, read rate, pictures and parameters. Lombok
 * generates the accessors, but identity rests solely on the inherited id, so collections treat two
 * views of the same material as one.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingMaterial;
import com.teldatro.training.export.model.TrainingMaterialParameter;
import com.teldatro.training.export.model.TrainingMaterialPower;
import com.teldatro.training.export.model.TrainingMaterialProductPicture;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Lombok supplies getters, setters and toString here, and skips equals and hashCode because both
 * are written below.
 */
@Data
public class TrainingMaterialVo extends TrainingMaterial implements Serializable {
    
    private static final long serialVersionUID = -2518152483235275490L;
    
    private String createName;
    
    private String materialTypeName;
    
    private List<TrainingMaterialPower> powerList;
    
    /**
     * 讲师
     */
    private List<TrainingLecturerVo> lecturerVoList;
    private String lecturers;
    
    /**
     * 是否有查看权限
     */
    private Integer isPower;
    
    /**
     * 是否推送
     */
    private Integer isPush;
    
    /**
     * 消息标题
     */
    private String title;
    
    /**
     * 消息ID
     */
    private Long mesgId;
    
    /**
     * 更新类型
     */
    private Integer updateType;

    /**
     * 模块名称
     */
    private String modulName;
    
    /**
     * 任务名称
     */

    private String taskName;
    /**
     * 是否显示
     */
    private Integer isUsingList;

    /**
     * 任务开始时间
     */

    private Date startDate;

    /**
     * 任务结束时间
     */
    private Date endDate;

    /**
     * 已读率
     */
    private BigDecimal readRate;

    /**
     * 剩余时间
     */
    private String timeStr;

    /**
     * 任务状态
     */
    private Integer taskStatus;

    /**
     * 主图集合
     */
    private List<TrainingMaterialProductPicture> productMainPictureList;

    /**
     * 详情图集合
     */
    private List<TrainingMaterialProductPicture> productPictureList;
    /**
     * 参数
     */
    private List<TrainingMaterialParameter> parameterList;


    /**
     * 描述
     */
    private String remark;
    
    private Integer rowNum;
    
    /**
     * Equality and hash code are based on the id only.
     */
    public boolean equals(Object object) {
        // A null argument also fails instanceof, so equals(null) returns false, while subclass
        // instances pass this check.
        if (!(object instanceof TrainingMaterialVo)) {
            return false;
        }
        TrainingMaterialVo trainingMaterial = (TrainingMaterialVo)object;
        // This object's id must be non-null, or the call throws NullPointerException; two objects
        // with equal ids match whatever their other fields hold.
        return this.getId().equals(trainingMaterial.getId());
    }
    
    /**
     * Hashes the same id that equals compares, so equal objects share a hash code; the id must
     * likewise be non-null.
     */
    public int hashCode() {
        return this.getId().hashCode();
    }
}
