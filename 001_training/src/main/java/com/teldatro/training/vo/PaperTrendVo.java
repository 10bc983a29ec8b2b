/*
 * Carries trend data for a paper as three lists: date labels, integer detail entries for user
 * counts, and decimal entries for pass rates. Each list has a plain getter and setter.
 */
package com.teldatro.training.vo;

import com.teldatro.training.dto.BigDecimalDataDto;
import com.teldatro.training.dto.IntegerDataDetailDto;

import java.util.List;

public class PaperTrendVo {
    /**
     * The fields are package-private and stay null until set. The setters store the caller's list
     * reference without copying it or checking its length against the other lists.
     */
    List<String> dateList;
    List<IntegerDataDetailDto> paperUserNumList;
    List<BigDecimalDataDto> passPaperRateList;

    public List<String> getDateList() {
        return dateList;
    }

    public List<IntegerDataDetailDto> getPaperUserNumList() {
        return paperUserNumList;
    }

    public List<BigDecimalDataDto> getPassPaperRateList() {
        return passPaperRateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public void setPaperUserNumList(List<IntegerDataDetailDto> paperUserNumList) {
        this.paperUserNumList = paperUserNumList;
    }

    public void setPassPaperRateList(List<BigDecimalDataDto> passPaperRateList) {
        this.passPaperRateList = passPaperRateList;
    }
}
