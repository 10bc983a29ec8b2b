/*
 * Bundles a cover URL with four biz-prefixed values as mutable fields; each accessor reads or
 * writes one field with no checks, and Lombok's @Data adds the methods not written here.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class CoachAgentVo {

  private String coverUrl;
  /**
   * Boxed Integer, so it can be null when unset, unlike a primitive int.
   */
  private Integer bizUserId;
  private String bizTaskId;
  private String bizType;
  private String bizInteract;

  public String getCoverUrl() {
    return coverUrl;
  }

  public Integer getBizUserId() {
    return bizUserId;
  }

  public String getBizTaskId() {
    return bizTaskId;
  }

  public String getBizType() {
    return bizType;
  }

  public String getBizInteract() {
    return bizInteract;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public void setBizUserId(Integer bizUserId) {
    this.bizUserId = bizUserId;
  }

  public void setBizTaskId(String bizTaskId) {
    this.bizTaskId = bizTaskId;
  }

  public void setBizType(String bizType) {
    this.bizType = bizType;
  }

  public void setBizInteract(String bizInteract) {
    this.bizInteract = bizInteract;
  }
}
