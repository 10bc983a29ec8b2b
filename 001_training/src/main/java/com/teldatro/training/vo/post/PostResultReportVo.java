/*
 * Collects one post's report: its name, sequence codes, module count, per-user result rows and
 * per-department module task figures. Each field is set and read through its accessor, with no
 * validation. moduleNum is stored separately from both lists, so a caller must keep the count and
 * the lists consistent. equals, hashCode and toString cover all six fields, and the two lists
 * compare element by element in order.
 */
package com.teldatro.training.vo.post;

import com.teldatro.training.vo.module.ModuleDepTaskVo;

import java.io.Serializable;
import java.util.List;

public class PostResultReportVo implements Serializable {
    /**
     * A fixed serial ID keeps previously serialized instances readable across recompiles of this
     * class.
     */
    private static final long serialVersionUID = -1L;

    /**
     * 岗位名称
     */
    private String studyPostName;

    /**
     * 岗位序列
     */
    private String postSequence;

    /**
     * 岗位类别序列
     */
    private String postTypeSequence;

    /**
     * 模块数量
     */
    private Integer moduleNum;

    /**
     * 岗位任务信息
     */
    private List<PostResultUserVo> postReportVos;

    /**
     * 模块部门任务信息
     */
    private List<ModuleDepTaskVo> moduleDepTaskVos;

    public String getStudyPostName() {
        return this.studyPostName;
    }

    public String getPostSequence() {
        return this.postSequence;
    }

    public String getPostTypeSequence() {
        return this.postTypeSequence;
    }

    public Integer getModuleNum() {
        return this.moduleNum;
    }

    public List<PostResultUserVo> getPostReportVos() {
        return this.postReportVos;
    }

    public List<ModuleDepTaskVo> getModuleDepTaskVos() {
        return this.moduleDepTaskVos;
    }

    public void setStudyPostName(final String studyPostName) {
        this.studyPostName = studyPostName;
    }

    public void setPostSequence(final String postSequence) {
        this.postSequence = postSequence;
    }

    public void setPostTypeSequence(final String postTypeSequence) {
        this.postTypeSequence = postTypeSequence;
    }

    /**
     * A stored number, not computed from moduleDepTaskVos or any other list.
     */
    public void setModuleNum(final Integer moduleNum) {
        this.moduleNum = moduleNum;
    }

    /**
     * Despite its name, this field holds PostResultUserVo elements, not PostReportVo.
     */
    public void setPostReportVos(final List<PostResultUserVo> postReportVos) {
        this.postReportVos = postReportVos;
    }

    public void setModuleDepTaskVos(final List<ModuleDepTaskVo> moduleDepTaskVos) {
        this.moduleDepTaskVos = moduleDepTaskVos;
    }

    /**
     * moduleNum is checked first, then the three strings, then the two lists. Any mismatch returns
     * false immediately.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PostResultReportVo)) return false;
        final PostResultReportVo other = (PostResultReportVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$moduleNum = this.getModuleNum();
        final Object other$moduleNum = other.getModuleNum();
        if (this$moduleNum == null ? other$moduleNum != null : !this$moduleNum.equals(other$moduleNum))
            return false;
        final Object this$studyPostName = this.getStudyPostName();
        final Object other$studyPostName = other.getStudyPostName();
        if (this$studyPostName == null ? other$studyPostName != null : !this$studyPostName.equals(other$studyPostName))
            return false;
        final Object this$postSequence = this.getPostSequence();
        final Object other$postSequence = other.getPostSequence();
        if (this$postSequence == null ? other$postSequence != null : !this$postSequence.equals(other$postSequence))
            return false;
        final Object this$postTypeSequence = this.getPostTypeSequence();
        final Object other$postTypeSequence = other.getPostTypeSequence();
        if (this$postTypeSequence == null ? other$postTypeSequence != null : !this$postTypeSequence.equals(other$postTypeSequence))
            return false;
        final Object this$postReportVos = this.getPostReportVos();
        final Object other$postReportVos = other.getPostReportVos();
        // List equality needs the same size and equal elements at each index, so the same rows in
        // a different order make the reports unequal.
        if (this$postReportVos == null ? other$postReportVos != null : !this$postReportVos.equals(other$postReportVos))
            return false;
        final Object this$moduleDepTaskVos = this.getModuleDepTaskVos();
        final Object other$moduleDepTaskVos = other.getModuleDepTaskVos();
        if (this$moduleDepTaskVos == null ? other$moduleDepTaskVos != null : !this$moduleDepTaskVos.equals(other$moduleDepTaskVos))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PostResultReportVo;
    }

    /**
     * Hashes the six fields in the same order as equals, so equal reports always share a hash.
     * Reordering either list usually changes the hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $moduleNum = this.getModuleNum();
        result = result * PRIME + ($moduleNum == null ? 43 : $moduleNum.hashCode());
        final Object $studyPostName = this.getStudyPostName();
        result = result * PRIME + ($studyPostName == null ? 43 : $studyPostName.hashCode());
        final Object $postSequence = this.getPostSequence();
        result = result * PRIME + ($postSequence == null ? 43 : $postSequence.hashCode());
        final Object $postTypeSequence = this.getPostTypeSequence();
        result = result * PRIME + ($postTypeSequence == null ? 43 : $postTypeSequence.hashCode());
        final Object $postReportVos = this.getPostReportVos();
        result = result * PRIME + ($postReportVos == null ? 43 : $postReportVos.hashCode());
        final Object $moduleDepTaskVos = this.getModuleDepTaskVos();
        result = result * PRIME + ($moduleDepTaskVos == null ? 43 : $moduleDepTaskVos.hashCode());
        return result;
    }

    /**
     * The lists print through their elements' toString, so large reports produce long strings.
     */
    @Override
    public String toString() {
        return "PostResultReportVo(studyPostName=" + this.getStudyPostName() + ", postSequence=" + this.getPostSequence() + ", postTypeSequence=" + this.getPostTypeSequence() + ", moduleNum=" + this.getModuleNum() + ", postReportVos=" + this.getPostReportVos() + ", moduleDepTaskVos=" + this.getModuleDepTaskVos() + ")";
    }
}
