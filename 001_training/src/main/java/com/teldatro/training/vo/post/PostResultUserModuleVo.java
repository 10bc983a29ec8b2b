/*
 * Bundles three pieces for one user's result in one module: a per-user module record, a list of
 * module group task rows, and the module's own data. The class only holds and exposes these
 * references. It neither builds nor checks them, and each may be null. equals and hashCode cover
 * all three, and the comparison delegates to the nested types' own equals and hashCode.
 */
package com.teldatro.training.vo.post;

import com.teldatro.training.vo.module.ModuleGroupTaskVo;
import com.teldatro.training.vo.module.TrainingModuleUserVo;
import com.teldatro.training.vo.module.TrainingModuleVo;

import java.io.Serializable;
import java.util.List;

public class PostResultUserModuleVo implements Serializable {
    private static final long serialVersionUID = -1L;

    /**
     * Set only through setTrainingModuleUserVo and compared by TrainingModuleUserVo's own equals.
     */
    private TrainingModuleUserVo trainingModuleUserVo;
    /**
     * Kept as the caller's list reference, so changes made through it later also change this
     * object's equality and hash.
     */
    private List<ModuleGroupTaskVo> moduleGroupTaskVoList;
    /**
     * Set only through setTrainingModuleVo and compared by TrainingModuleVo's own equals.
     */
    private TrainingModuleVo trainingModuleVo;

    public TrainingModuleUserVo getTrainingModuleUserVo() {
        return this.trainingModuleUserVo;
    }

    public List<ModuleGroupTaskVo> getModuleGroupTaskVoList() {
        return this.moduleGroupTaskVoList;
    }

    public TrainingModuleVo getTrainingModuleVo() {
        return this.trainingModuleVo;
    }

    public void setTrainingModuleUserVo(final TrainingModuleUserVo trainingModuleUserVo) {
        this.trainingModuleUserVo = trainingModuleUserVo;
    }

    public void setModuleGroupTaskVoList(final List<ModuleGroupTaskVo> moduleGroupTaskVoList) {
        this.moduleGroupTaskVoList = moduleGroupTaskVoList;
    }

    public void setTrainingModuleVo(final TrainingModuleVo trainingModuleVo) {
        this.trainingModuleVo = trainingModuleVo;
    }

    /**
     * Two instances match only when all three fields match null-safely. The task list must also
     * hold equal elements in the same order.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PostResultUserModuleVo)) return false;
        final PostResultUserModuleVo other = (PostResultUserModuleVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$trainingModuleUserVo = this.getTrainingModuleUserVo();
        final Object other$trainingModuleUserVo = other.getTrainingModuleUserVo();
        if (this$trainingModuleUserVo == null ? other$trainingModuleUserVo != null : !this$trainingModuleUserVo.equals(other$trainingModuleUserVo))
            return false;
        final Object this$moduleGroupTaskVoList = this.getModuleGroupTaskVoList();
        final Object other$moduleGroupTaskVoList = other.getModuleGroupTaskVoList();
        if (this$moduleGroupTaskVoList == null ? other$moduleGroupTaskVoList != null : !this$moduleGroupTaskVoList.equals(other$moduleGroupTaskVoList))
            return false;
        final Object this$trainingModuleVo = this.getTrainingModuleVo();
        final Object other$trainingModuleVo = other.getTrainingModuleVo();
        if (this$trainingModuleVo == null ? other$trainingModuleVo != null : !this$trainingModuleVo.equals(other$trainingModuleVo))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PostResultUserModuleVo;
    }

    /**
     * Starts at 1 and, for each field, multiplies by 59 and adds the field's hash, or 43 when the
     * field is null. With all three fields null the result is 1*59+43 = 102, 102*59+43 = 6061,
     * 6061*59+43 = 357642.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $trainingModuleUserVo = this.getTrainingModuleUserVo();
        result = result * PRIME + ($trainingModuleUserVo == null ? 43 : $trainingModuleUserVo.hashCode());
        final Object $moduleGroupTaskVoList = this.getModuleGroupTaskVoList();
        result = result * PRIME + ($moduleGroupTaskVoList == null ? 43 : $moduleGroupTaskVoList.hashCode());
        final Object $trainingModuleVo = this.getTrainingModuleVo();
        result = result * PRIME + ($trainingModuleVo == null ? 43 : $trainingModuleVo.hashCode());
        return result;
    }

    /**
     * Each nested object contributes its own toString output, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "PostResultUserModuleVo(trainingModuleUserVo=" + this.getTrainingModuleUserVo() + ", moduleGroupTaskVoList=" + this.getModuleGroupTaskVoList() + ", trainingModuleVo=" + this.getTrainingModuleVo() + ")";
    }
}
