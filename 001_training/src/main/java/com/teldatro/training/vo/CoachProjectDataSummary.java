/*
 * Holds summary counts and figures as a Serializable value; nothing is derived here, so each
 * average, rate and time is stored exactly as set.
 */
package com.teldatro.training.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class CoachProjectDataSummary implements Serializable {

  /**
   * Primitive counters default to 0, so a count never set reads as zero rather than null.
   */
  private int totalUserNum;

  private int userNum;

  private int recordNum;

  /**
   * Kept as float, unlike the int counters, so fractional averages fit.
   */
  private float avgRecordNum;

  private int passUserNum;

  /**
   * Stored as text, so its formatting is chosen by whoever calls the setter; no number is parsed
   * or checked here.
   */
  private String passRate;

  private String recordTime;

  private String avgRecordTime;

  public int getTotalUserNum() {
    return totalUserNum;
  }

  public int getUserNum() {
    return userNum;
  }

  public int getRecordNum() {
    return recordNum;
  }

  public float getAvgRecordNum() {
    return avgRecordNum;
  }

  public int getPassUserNum() {
    return passUserNum;
  }

  public String getPassRate() {
    return passRate;
  }

  public String getRecordTime() {
    return recordTime;
  }

  public String getAvgRecordTime() {
    return avgRecordTime;
  }

  public void setTotalUserNum(int totalUserNum) {
    this.totalUserNum = totalUserNum;
  }

  public void setUserNum(int userNum) {
    this.userNum = userNum;
  }

  public void setRecordNum(int recordNum) {
    this.recordNum = recordNum;
  }

  public void setAvgRecordNum(float avgRecordNum) {
    this.avgRecordNum = avgRecordNum;
  }

  public void setPassUserNum(int passUserNum) {
    this.passUserNum = passUserNum;
  }

  public void setPassRate(String passRate) {
    this.passRate = passRate;
  }

  public void setRecordTime(String recordTime) {
    this.recordTime = recordTime;
  }

  public void setAvgRecordTime(String avgRecordTime) {
    this.avgRecordTime = avgRecordTime;
  }
}
