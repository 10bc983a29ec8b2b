package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingMaterialPower;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingMaterialPowerVo  extends TrainingMaterialPower implements Serializable {
    private static final long serialVersionUID = -8079694411709343928L;

    /**
     * Raw list, so its element type is not checked.
     */
    private List userLists;
    
    /**
     * Adds user, role, tag and organize id lists, an untyped user list and the isUpdte flag to the
     * material power model.
     */
    private List<String> userIds;
    
    private List<String> roleIds;
    
    private List<String> tagIds;
    
    private List<String> organizeIds;

    private Integer isUpdte;
}
