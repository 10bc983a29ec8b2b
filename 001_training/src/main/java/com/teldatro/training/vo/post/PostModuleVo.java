/*
 * Extends the TrainingPostModule model with a module name and a list of per-category task
 * statistics. The list reference is kept as passed and exposed as is. Callers share and may mutate
 * it, and such changes alter later equals and hashCode results. Equality, hashing and the text
 * form are built only from the two fields declared here.
 */
package com.teldatro.training.vo.post;

import com.teldatro.training.model.post.TrainingPostModule;

import java.io.Serializable;
import java.util.List;

public class PostModuleVo extends TrainingPostModule implements Serializable {

    private static final long serialVersionUID = -3141563177204323330L;

    /**
     * 模块名称
     */
    private String moduleName;

    /**
     * (每个)模块需要完成的任务数
     */
    private List<PostModuleTaskVo> postModuleTaskVoList;

    public String getModuleName() {
        return this.moduleName;
    }

    public List<PostModuleTaskVo> getPostModuleTaskVoList() {
        return this.postModuleTaskVoList;
    }

    public void setModuleName(final String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * The caller's list object itself is kept, not a copy, and null is allowed.
     */
    public void setPostModuleTaskVoList(final List<PostModuleTaskVo> postModuleTaskVoList) {
        this.postModuleTaskVoList = postModuleTaskVoList;
    }

    /**
     * Equal when the module names match and the two lists hold equal PostModuleTaskVo elements in
     * the same order. The superclass equals is never called.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PostModuleVo)) return false;
        final PostModuleVo other = (PostModuleVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$moduleName = this.getModuleName();
        final Object other$moduleName = other.getModuleName();
        if (this$moduleName == null ? other$moduleName != null : !this$moduleName.equals(other$moduleName))
            return false;
        final Object this$postModuleTaskVoList = this.getPostModuleTaskVoList();
        final Object other$postModuleTaskVoList = other.getPostModuleTaskVoList();
        if (this$postModuleTaskVoList == null ? other$postModuleTaskVoList != null : !this$postModuleTaskVoList.equals(other$postModuleTaskVoList))
            return false;
        return true;
    }

    /**
     * Narrows acceptance to PostModuleVo. A plain TrainingPostModule passed to this equals is
     * rejected by the instanceof check.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof PostModuleVo;
    }

    /**
     * Hashes the same two fields that equals compares, with 59 as the multiplier and 43 for null.
     * A list's hash comes from its elements in order.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $moduleName = this.getModuleName();
        result = result * PRIME + ($moduleName == null ? 43 : $moduleName.hashCode());
        final Object $postModuleTaskVoList = this.getPostModuleTaskVoList();
        result = result * PRIME + ($postModuleTaskVoList == null ? 43 : $postModuleTaskVoList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PostModuleVo(moduleName=" + this.getModuleName() + ", postModuleTaskVoList=" + this.getPostModuleTaskVoList() + ")";
    }
}
