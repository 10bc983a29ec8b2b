/*
 * Collects exam counts for one source: attempt and passed-attempt counters plus lists of examinee
 * and passer ids. The counters are AtomicInteger objects returned by reference, so callers can
 * bump them in place, for example getPaperUserTimes().incrementAndGet(), even inside lambdas that
 * cannot reassign a local int.
 */
package com.teldatro.training.dto;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SameSourcePaperCountInfoDto {
    /** 考试通过次数 */
    private AtomicInteger passPaperUserTimes;

    /** 考试次数 */
    private AtomicInteger paperUserTimes;

    /** 考试通过用户id列表 */
    private List<Integer> passPaperUserIdList;

    /** 用户id列表 */
    private List<Integer> paperUserIdList;

    /**
     * Returns null until a setter supplies an AtomicInteger, so an increment call on a fresh
     * object throws NullPointerException; the same holds for getPaperUserTimes.
     */
    public AtomicInteger getPassPaperUserTimes() {
        return passPaperUserTimes;
    }

    public AtomicInteger getPaperUserTimes() {
        return paperUserTimes;
    }

    public List<Integer> getPassPaperUserIdList() {
        return passPaperUserIdList;
    }

    public List<Integer> getPaperUserIdList() {
        return paperUserIdList;
    }

    public void setPassPaperUserTimes(AtomicInteger passPaperUserTimes) {
        this.passPaperUserTimes = passPaperUserTimes;
    }

    public void setPaperUserTimes(AtomicInteger paperUserTimes) {
        this.paperUserTimes = paperUserTimes;
    }

    public void setPassPaperUserIdList(List<Integer> passPaperUserIdList) {
        this.passPaperUserIdList = passPaperUserIdList;
    }

    public void setPaperUserIdList(List<Integer> paperUserIdList) {
        this.paperUserIdList = paperUserIdList;
    }
}
