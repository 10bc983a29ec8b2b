/*
 * Holds one image URL and the CheckImageDetailVo entries tied to it, as plain get-and-set state.
 */
package com.teldatro.training.vo;

import java.util.List;

import lombok.Data;

@Data
public class CheckImageVo {
  
  private String imageUrl;
  private List<CheckImageDetailVo> checkList;
  
  public String getImageUrl() {
  
    return imageUrl;
  }
  
  public List<CheckImageDetailVo> getCheckList() {
  
    return checkList;
  }
  
  public void setImageUrl(String imageUrl) {
  
    this.imageUrl = imageUrl;
  }
  
  /**
   * Keeps the passed list itself, not a copy.
   */
  public void setCheckList(List<CheckImageDetailVo> checkList) {
  
    this.checkList = checkList;
  }
}
