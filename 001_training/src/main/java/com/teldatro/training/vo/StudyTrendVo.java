/*
 * Holds three lists, date strings, IntegerDataDetailDto entries and BigDecimalDataDto entries,
 * each set and read as a whole list. The fields have package access rather than private, so
 * classes in this package can reach them without the accessors. Nothing here checks that the lists
 * have equal lengths.
 */
package com.teldatro.training.vo;

import com.teldatro.training.dto.BigDecimalDataDto;
import com.teldatro.training.dto.IntegerDataDetailDto;

import java.util.List;

public class StudyTrendVo {

    List<String> dateList;

    List<IntegerDataDetailDto> studyUserNumList;

    List<BigDecimalDataDto> preUserStudyTimeList;

    /**
     * Returns the stored list itself, null until set.
     */
    public List<String> getDateList() {
        return dateList;
    }

    public List<IntegerDataDetailDto> getStudyUserNumList() {
        return studyUserNumList;
    }

    public List<BigDecimalDataDto> getPreUserStudyTimeList() {
        return preUserStudyTimeList;
    }

    public void setDateList(final List<String> dateList) {
        this.dateList = dateList;
    }

    public void setStudyUserNumList(final List<IntegerDataDetailDto> studyUserNumList) {
        this.studyUserNumList = studyUserNumList;
    }

    public void setPreUserStudyTimeList(final List<BigDecimalDataDto> preUserStudyTimeList) {
        this.preUserStudyTimeList = preUserStudyTimeList;
    }

}
