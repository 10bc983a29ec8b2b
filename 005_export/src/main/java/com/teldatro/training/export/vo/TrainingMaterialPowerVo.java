/*
 * Adds a list of users to the material power model, with a fixed serialization id.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingMaterialPower;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingMaterialPowerVo extends TrainingMaterialPower implements Serializable {

    private static final long serialVersionUID = -8079694411709343928L;

    /**
     * Declared as a raw List, so elements are not type-checked and readers must cast them.
     */
    private List userLists;
}
