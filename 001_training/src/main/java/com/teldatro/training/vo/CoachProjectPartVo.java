/*
 * Extends the CoachProjectPart model with a list of CoachProjectPartScene entries, so one object
 * carries a part and its scenes.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.CoachProjectPart;
import com.teldatro.training.model.CoachProjectPartScene;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CoachProjectPartVo extends CoachProjectPart implements Serializable {
  
  /**
   * Fixed id keeps serialized forms compatible across recompiles while unchanged.
   */
  private static final long serialVersionUID = 3994841606728518646L;
  
  private List<CoachProjectPartScene> sceneList;
  
  public List<CoachProjectPartScene> getSceneList() {
  
    return sceneList;
  }
  
  public void setSceneList(List<CoachProjectPartScene> sceneList) {
  
    this.sceneList = sceneList;
  }
}
