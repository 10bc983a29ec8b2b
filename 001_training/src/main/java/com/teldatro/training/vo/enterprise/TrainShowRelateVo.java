/*
 * Holds three Integer flags for the related-to-me view. On a new instance contributor and lecturer
 * start at 1 and uploader at 0. The setters overwrite them without checks, and equals, hashCode
 * and toString read all three in declaration order.
 */
package com.teldatro.training.vo.enterprise;

import java.io.Serializable;

/**
 * @Description 与我相关
 */
public class TrainShowRelateVo implements Serializable {


    /**
     * 与我相关是否贡献的素材
     */
    private Integer contributor = 1;

    /**
     * 与我相关是否沟通的老师
     */
    private Integer lecturer = 1;

    /**
     * 与我相关是否上传的视频
     */
    private Integer uploader = 0;

    public Integer getContributor() {
        return contributor;
    }

    public Integer getLecturer() {
        return lecturer;
    }

    public Integer getUploader() {
        return uploader;
    }

    public void setContributor(final Integer contributor) {
        this.contributor = contributor;
    }

    public void setLecturer(final Integer lecturer) {
        this.lecturer = lecturer;
    }

    /**
     * Only this flag defaults to 0, so an untouched instance and one with uploader set to 1 are
     * unequal.
     */
    public void setUploader(final Integer uploader) {
        this.uploader = uploader;
    }

    /**
     * Compares contributor, then lecturer, then uploader; null matches only null, and two fresh
     * instances are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainShowRelateVo)) return false;
        final TrainShowRelateVo other = (TrainShowRelateVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$contributor = this.getContributor();
        final Object other$contributor = other.getContributor();
        if (this$contributor == null ? other$contributor != null : !this$contributor.equals(other$contributor))
            return false;
        final Object this$lecturer = this.getLecturer();
        final Object other$lecturer = other.getLecturer();
        if (this$lecturer == null ? other$lecturer != null : !this$lecturer.equals(other$lecturer)) return false;
        final Object this$uploader = this.getUploader();
        final Object other$uploader = other.getUploader();
        if (this$uploader == null ? other$uploader != null : !this$uploader.equals(other$uploader)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TrainShowRelateVo;
    }

    /**
     * For the defaults: 1*59+1=60, 60*59+1=3541, 3541*59+0=208919, so every fresh instance hashes
     * to 208919. A null flag adds 43 instead of its value.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $contributor = this.getContributor();
        result = result * PRIME + ($contributor == null ? 43 : $contributor.hashCode());
        final Object $lecturer = this.getLecturer();
        result = result * PRIME + ($lecturer == null ? 43 : $lecturer.hashCode());
        final Object $uploader = this.getUploader();
        result = result * PRIME + ($uploader == null ? 43 : $uploader.hashCode());
        return result;
    }

    /**
     * A fresh instance prints TrainShowRelateVo(contributor=1, lecturer=1, uploader=0).
     */
    @Override
    public String toString() {
        return "TrainShowRelateVo(contributor=" + this.getContributor() + ", lecturer=" + this.getLecturer() + ", uploader=" + this.getUploader() + ")";
    }
}
