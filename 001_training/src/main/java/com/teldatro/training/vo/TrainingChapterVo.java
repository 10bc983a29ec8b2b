/*
 * Extends the chapter model with display values and the collections attached to a chapter. These
 * are two lists of attachment views, a list of video models, lists of attachment, material and
 * paper views, and two single paper objects. The class only stores what callers set, and equals,
 * hashCode and toString read the twelve declared fields through the getters, ignoring inherited
 * ones. List fields are compared with List.equals, so chapter equality cascades element by element
 * into the element classes. This includes TrainingChapterAttachVo, whose own equality uses only
 * its declared fields.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterVideo;

import java.io.Serializable;
import java.util.List;

/**
 * A mutable bean whose fields all start null. Setters store the list reference they receive
 * without copying it, so later changes the caller makes to that list show up here, and getters
 * hand back the same reference.
 */
public class TrainingChapterVo extends TrainingChapter implements Serializable {

    private static final long serialVersionUID = 6177303415447929117L;

    private String paperName;

    private String trainingName;

    private Integer isPaper;

    private Integer materialId;

    /**
     * chapterAttachs and attachVoList share an element type but are separate fields, compared and
     * hashed independently. An empty list and null are not equal, and a null list hashes as 43
     * while an empty list hashes as 1.
     */
    private List<TrainingChapterAttachVo> chapterAttachs;

    private List<TrainingChapterAttachVo> attachVoList;

    /**
     * Holds the model type rather than the video view, so element equality here is decided by each
     * element's own equals.
     */
    private List<TrainingChapterVideo> chapterVideos;

    private List<TrainingAttachVo> attachVos;

    /**
     * trainingPaper is a TrainingPaperVo, while paperVo and paperVos use TrainingPapersVo. Values
     * of one type cannot be set into the other fields.
     */
    private TrainingPaperVo trainingPaper;

    private List<TrainingMaterialVo> materialVos;

    private List<TrainingPapersVo> paperVos;

    private TrainingPapersVo paperVo;

    public String getPaperName() {
        return paperName;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public Integer getIsPaper() {
        return isPaper;
    }

    public Integer getMaterialId() {
        return materialId;
    }

    public List<TrainingChapterAttachVo> getChapterAttachs() {
        return chapterAttachs;
    }

    public List<TrainingChapterAttachVo> getAttachVoList() {
        return attachVoList;
    }

    public List<TrainingChapterVideo> getChapterVideos() {
        return chapterVideos;
    }

    public List<TrainingAttachVo> getAttachVos() {
        return attachVos;
    }

    public TrainingPaperVo getTrainingPaper() {
        return trainingPaper;
    }

    public List<TrainingMaterialVo> getMaterialVos() {
        return materialVos;
    }

    public List<TrainingPapersVo> getPaperVos() {
        return paperVos;
    }

    public TrainingPapersVo getPaperVo() {
        return paperVo;
    }


    public void setPaperName(final String paperName) {
        this.paperName = paperName;
    }

    public void setTrainingName(final String trainingName) {
        this.trainingName = trainingName;
    }

    public void setIsPaper(final Integer isPaper) {
        this.isPaper = isPaper;
    }

    public void setMaterialId(final Integer materialId) {
        this.materialId = materialId;
    }

    public void setChapterAttachs(final List<TrainingChapterAttachVo> chapterAttachs) {
        this.chapterAttachs = chapterAttachs;
    }

    public void setAttachVoList(final List<TrainingChapterAttachVo> attachVoList) {
        this.attachVoList = attachVoList;
    }

    public void setChapterVideos(final List<TrainingChapterVideo> chapterVideos) {
        this.chapterVideos = chapterVideos;
    }

    public void setAttachVos(final List<TrainingAttachVo> attachVos) {
        this.attachVos = attachVos;
    }

    public void setTrainingPaper(final TrainingPaperVo trainingPaper) {
        this.trainingPaper = trainingPaper;
    }

    public void setMaterialVos(final List<TrainingMaterialVo> materialVos) {
        this.materialVos = materialVos;
    }

    public void setPaperVos(final List<TrainingPapersVo> paperVos) {
        this.paperVos = paperVos;
    }

    public void setPaperVo(final TrainingPapersVo paperVo) {
        this.paperVo = paperVo;
    }


    /**
     * Compares the two Integers first, then the two Strings, then the lists and nested objects,
     * returning false at the first difference. List comparison is ordered, so the same elements in
     * another order make two chapters unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingChapterVo)) return false;
        final TrainingChapterVo other = (TrainingChapterVo) o;
        // Lets a subclass that overrides canEqual refuse to equal this class, which keeps the
        // relation symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$isPaper = this.getIsPaper();
        final Object other$isPaper = other.getIsPaper();
        if (this$isPaper == null ? other$isPaper != null : !this$isPaper.equals(other$isPaper)) return false;
        final Object this$materialId = this.getMaterialId();
        final Object other$materialId = other.getMaterialId();
        if (this$materialId == null ? other$materialId != null : !this$materialId.equals(other$materialId))
            return false;
        final Object this$paperName = this.getPaperName();
        final Object other$paperName = other.getPaperName();
        if (this$paperName == null ? other$paperName != null : !this$paperName.equals(other$paperName)) return false;
        final Object this$trainingName = this.getTrainingName();
        final Object other$trainingName = other.getTrainingName();
        if (this$trainingName == null ? other$trainingName != null : !this$trainingName.equals(other$trainingName))
            return false;
        final Object this$chapterAttachs = this.getChapterAttachs();
        final Object other$chapterAttachs = other.getChapterAttachs();
        // List.equals walks both lists pairwise, so the cost grows with list length and with the
        // depth of each element's own equals.
        if (this$chapterAttachs == null ? other$chapterAttachs != null : !this$chapterAttachs.equals(other$chapterAttachs))
            return false;
        final Object this$attachVoList = this.getAttachVoList();
        final Object other$attachVoList = other.getAttachVoList();
        if (this$attachVoList == null ? other$attachVoList != null : !this$attachVoList.equals(other$attachVoList))
            return false;
        final Object this$chapterVideos = this.getChapterVideos();
        final Object other$chapterVideos = other.getChapterVideos();
        if (this$chapterVideos == null ? other$chapterVideos != null : !this$chapterVideos.equals(other$chapterVideos))
            return false;
        final Object this$attachVos = this.getAttachVos();
        final Object other$attachVos = other.getAttachVos();
        if (this$attachVos == null ? other$attachVos != null : !this$attachVos.equals(other$attachVos)) return false;
        final Object this$trainingPaper = this.getTrainingPaper();
        final Object other$trainingPaper = other.getTrainingPaper();
        if (this$trainingPaper == null ? other$trainingPaper != null : !this$trainingPaper.equals(other$trainingPaper))
            return false;
        final Object this$materialVos = this.getMaterialVos();
        final Object other$materialVos = other.getMaterialVos();
        if (this$materialVos == null ? other$materialVos != null : !this$materialVos.equals(other$materialVos))
            return false;
        final Object this$paperVos = this.getPaperVos();
        final Object other$paperVos = other.getPaperVos();
        if (this$paperVos == null ? other$paperVos != null : !this$paperVos.equals(other$paperVos)) return false;
        final Object this$paperVo = this.getPaperVo();
        final Object other$paperVo = other.getPaperVo();
        if (this$paperVo == null ? other$paperVo != null : !this$paperVo.equals(other$paperVo)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TrainingChapterVo;
    }

    /**
     * Mixes the same fields as equals, in the same order, so equal chapters hash alike. Each list
     * hash is computed from all its elements on every call. Changing a list or nested object after
     * the chapter goes into a hash set or becomes a map key changes its hash, and the entry can no
     * longer be found.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // For isPaper = 1 and a null materialId, the first two steps give 1*59+1 = 60, then
        // 60*59+43 = 3583.
        int result = 1;
        final Object $isPaper = this.getIsPaper();
        result = result * PRIME + ($isPaper == null ? 43 : $isPaper.hashCode());
        final Object $materialId = this.getMaterialId();
        result = result * PRIME + ($materialId == null ? 43 : $materialId.hashCode());
        final Object $paperName = this.getPaperName();
        result = result * PRIME + ($paperName == null ? 43 : $paperName.hashCode());
        final Object $trainingName = this.getTrainingName();
        result = result * PRIME + ($trainingName == null ? 43 : $trainingName.hashCode());
        final Object $chapterAttachs = this.getChapterAttachs();
        result = result * PRIME + ($chapterAttachs == null ? 43 : $chapterAttachs.hashCode());
        final Object $attachVoList = this.getAttachVoList();
        result = result * PRIME + ($attachVoList == null ? 43 : $attachVoList.hashCode());
        final Object $chapterVideos = this.getChapterVideos();
        result = result * PRIME + ($chapterVideos == null ? 43 : $chapterVideos.hashCode());
        final Object $attachVos = this.getAttachVos();
        result = result * PRIME + ($attachVos == null ? 43 : $attachVos.hashCode());
        final Object $trainingPaper = this.getTrainingPaper();
        result = result * PRIME + ($trainingPaper == null ? 43 : $trainingPaper.hashCode());
        final Object $materialVos = this.getMaterialVos();
        result = result * PRIME + ($materialVos == null ? 43 : $materialVos.hashCode());
        final Object $paperVos = this.getPaperVos();
        result = result * PRIME + ($paperVos == null ? 43 : $paperVos.hashCode());
        final Object $paperVo = this.getPaperVo();
        result = result * PRIME + ($paperVo == null ? 43 : $paperVo.hashCode());
        return result;
    }

    /**
     * Prints every declared field in declaration order, expanding each list and nested object
     * through its own toString. A chapter with many attachments therefore yields a long string,
     * and inherited fields are not shown.
     */
    @Override
    public String toString() {
        return "TrainingChapterVo(paperName=" + this.getPaperName() + ", trainingName=" + this.getTrainingName() + ", isPaper=" + this.getIsPaper() + ", materialId=" + this.getMaterialId() + ", chapterAttachs=" + this.getChapterAttachs() + ", attachVoList=" + this.getAttachVoList() + ", chapterVideos=" + this.getChapterVideos() + ", attachVos=" + this.getAttachVos() + ", trainingPaper=" + this.getTrainingPaper() + ", materialVos=" + this.getMaterialVos() + ", paperVos=" + this.getPaperVos() + ", paperVo=" + this.getPaperVo() + ")";
    }
}
