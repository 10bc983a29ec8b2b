/*
 * Summarizes exam results: the number of examinees and of those who passed, the pass rate as a
 * BigDecimal, attempt and passed-attempt counts, and id lists for examinees and passers. Each
 * value is set on its own, so the rate is stored as given and is not derived here from the counts.
 */
package com.teldatro.training.dto;

import java.math.BigDecimal;
import java.util.List;

public class PaperSituationDto {
    /** 考试人数 */
    private Integer paperUserNum;

    /** 通过考试人数 */
    private Integer passPaperUserNum;

    /** 考试通过率 */
    private BigDecimal passPaperRate;

    /** 考试次数 */
    private Integer paperUserTimes;

    /** 通过考试次数 */
    private Integer passPaperUserTimes;

    /** 用户id列表 */
    private List<Integer> paperUserIdList;

    /** 通过考试用户id列表 */
    private List<Integer> passPaperUserIdList;

    public Integer getPaperUserNum() {
        return paperUserNum;
    }

    public Integer getPassPaperUserNum() {
        return passPaperUserNum;
    }

    public BigDecimal getPassPaperRate() {
        return passPaperRate;
    }

    public Integer getPaperUserTimes() {
        return paperUserTimes;
    }

    public Integer getPassPaperUserTimes() {
        return passPaperUserTimes;
    }

    public List<Integer> getPaperUserIdList() {
        return paperUserIdList;
    }

    public List<Integer> getPassPaperUserIdList() {
        return passPaperUserIdList;
    }

    public void setPaperUserNum(Integer paperUserNum) {
        this.paperUserNum = paperUserNum;
    }

    public void setPassPaperUserNum(Integer passPaperUserNum) {
        this.passPaperUserNum = passPaperUserNum;
    }

    /**
     * No division happens here. A caller computing the rate as passPaperUserNum over paperUserNum
     * must handle a zero examinee count, since BigDecimal division by zero throws, and must choose
     * scale and rounding; for example, 3 of 4 at scale 2 gives 0.75.
     */
    public void setPassPaperRate(BigDecimal passPaperRate) {
        this.passPaperRate = passPaperRate;
    }

    public void setPaperUserTimes(Integer paperUserTimes) {
        this.paperUserTimes = paperUserTimes;
    }

    public void setPassPaperUserTimes(Integer passPaperUserTimes) {
        this.passPaperUserTimes = passPaperUserTimes;
    }

    public void setPaperUserIdList(List<Integer> paperUserIdList) {
        this.paperUserIdList = paperUserIdList;
    }

    public void setPassPaperUserIdList(List<Integer> passPaperUserIdList) {
        this.passPaperUserIdList = passPaperUserIdList;
    }
}
