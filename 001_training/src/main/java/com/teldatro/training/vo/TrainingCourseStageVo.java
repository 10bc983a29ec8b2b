/*
 * Extends TrainingCourseStage with two lists of task value objects plus several Integer fields and
 * one String, all exposed through plain getters and setters, and defines value equality over those
 * ten added fields. equals walks the fields in declaration order and stops at the first mismatch;
 * hashCode mixes the same fields in the same order, so equal instances hash alike, and toString
 * prints them, descending into each list element's own toString. Fields inherited from
 * TrainingCourseStage are ignored by all three methods. The setters keep the caller's list
 * references as given, so later edits to a passed list show through the getter and change equality
 * and hashing.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingCourseStage;

import java.io.Serializable;
import java.util.List;

public class TrainingCourseStageVo extends TrainingCourseStage implements Serializable {

    /**
     * Fixed serial version identifier; a stream written with a different value fails to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 4469883934312423820L;

    /**
     * Compared through List.equals, which is order-sensitive: lists [a, b] and [b, a] are unequal
     * even though they hold the same elements, and each pair of elements is judged by
     * TrainingCourseStageTaskVo.equals.
     */
    private List<TrainingCourseStageTaskVo> taskList;

    private Integer isDelete;

    private Integer notCount;

    private Integer goingCount;

    private Integer finishCount;

    private Integer rounds;

    private Integer isPaperType;

    private String showContent;

    private Integer turns;

    /**
     * Like taskList, a null list and an empty list are different values here, because each null
     * branch in equals matches only another null.
     */
    private List<TrainingCourseUserTaskVo> userTaskList;

    public List<TrainingCourseStageTaskVo> getTaskList() {
        return this.taskList;
    }

    public Integer getIsDelete() {
        return this.isDelete;
    }

    public Integer getNotCount() {
        return this.notCount;
    }

    public Integer getGoingCount() {
        return this.goingCount;
    }

    public Integer getFinishCount() {
        return this.finishCount;
    }

    public Integer getRounds() {
        return this.rounds;
    }

    public Integer getIsPaperType() {
        return this.isPaperType;
    }

    public String getShowContent() {
        return this.showContent;
    }

    public Integer getTurns() {
        return this.turns;
    }

    public List<TrainingCourseUserTaskVo> getUserTaskList() {
        return this.userTaskList;
    }

    public void setTaskList(final List<TrainingCourseStageTaskVo> taskList) {
        this.taskList = taskList;
    }

    public void setIsDelete(final Integer isDelete) {
        this.isDelete = isDelete;
    }

    public void setNotCount(final Integer notCount) {
        this.notCount = notCount;
    }

    public void setGoingCount(final Integer goingCount) {
        this.goingCount = goingCount;
    }

    public void setFinishCount(final Integer finishCount) {
        this.finishCount = finishCount;
    }

    public void setRounds(final Integer rounds) {
        this.rounds = rounds;
    }

    public void setIsPaperType(final Integer isPaperType) {
        this.isPaperType = isPaperType;
    }

    public void setShowContent(final String showContent) {
        this.showContent = showContent;
    }

    public void setTurns(final Integer turns) {
        this.turns = turns;
    }

    public void setUserTaskList(final List<TrainingCourseUserTaskVo> userTaskList) {
        this.userTaskList = userTaskList;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TrainingCourseStageVo)) {
            return false;
        }
        final TrainingCourseStageVo other = (TrainingCourseStageVo) o;
        // Asking the other object lets a subclass that overrides canEqual refuse equality from
        // either side, keeping the result symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // taskList is checked first, so two stages with long task lists compare every element pair
        // before reaching the Integer fields, unless the lists differ early in size or content.
        final Object this$taskList = this.getTaskList();
        final Object other$taskList = other.getTaskList();
        taskListCheck: {
            if (this$taskList == null) {
                if (other$taskList == null) {
                    break taskListCheck;
                }
            } else if (this$taskList.equals(other$taskList)) {
                break taskListCheck;
            }
            return false;
        }
        final Object this$isDelete = this.getIsDelete();
        final Object other$isDelete = other.getIsDelete();
        isDeleteCheck: {
            if (this$isDelete == null) {
                if (other$isDelete == null) {
                    break isDeleteCheck;
                }
            } else if (this$isDelete.equals(other$isDelete)) {
                break isDeleteCheck;
            }
            return false;
        }
        final Object this$notCount = this.getNotCount();
        final Object other$notCount = other.getNotCount();
        notCountCheck: {
            if (this$notCount == null) {
                if (other$notCount == null) {
                    break notCountCheck;
                }
            } else if (this$notCount.equals(other$notCount)) {
                break notCountCheck;
            }
            return false;
        }
        final Object this$goingCount = this.getGoingCount();
        final Object other$goingCount = other.getGoingCount();
        goingCountCheck: {
            if (this$goingCount == null) {
                if (other$goingCount == null) {
                    break goingCountCheck;
                }
            } else if (this$goingCount.equals(other$goingCount)) {
                break goingCountCheck;
            }
            return false;
        }
        final Object this$finishCount = this.getFinishCount();
        final Object other$finishCount = other.getFinishCount();
        finishCountCheck: {
            if (this$finishCount == null) {
                if (other$finishCount == null) {
                    break finishCountCheck;
                }
            } else if (this$finishCount.equals(other$finishCount)) {
                break finishCountCheck;
            }
            return false;
        }
        final Object this$rounds = this.getRounds();
        final Object other$rounds = other.getRounds();
        roundsCheck: {
            if (this$rounds == null) {
                if (other$rounds == null) {
                    break roundsCheck;
                }
            } else if (this$rounds.equals(other$rounds)) {
                break roundsCheck;
            }
            return false;
        }
        final Object this$isPaperType = this.getIsPaperType();
        final Object other$isPaperType = other.getIsPaperType();
        isPaperTypeCheck: {
            if (this$isPaperType == null) {
                if (other$isPaperType == null) {
                    break isPaperTypeCheck;
                }
            } else if (this$isPaperType.equals(other$isPaperType)) {
                break isPaperTypeCheck;
            }
            return false;
        }
        // showContent is the only String among these fields, and String.equals is case-sensitive,
        // so "A" and "a" count as different.
        final Object this$showContent = this.getShowContent();
        final Object other$showContent = other.getShowContent();
        showContentCheck: {
            if (this$showContent == null) {
                if (other$showContent == null) {
                    break showContentCheck;
                }
            } else if (this$showContent.equals(other$showContent)) {
                break showContentCheck;
            }
            return false;
        }
        final Object this$turns = this.getTurns();
        final Object other$turns = other.getTurns();
        turnsCheck: {
            if (this$turns == null) {
                if (other$turns == null) {
                    break turnsCheck;
                }
            } else if (this$turns.equals(other$turns)) {
                break turnsCheck;
            }
            return false;
        }
        final Object this$userTaskList = this.getUserTaskList();
        final Object other$userTaskList = other.getUserTaskList();
        // The last field returns its result directly rather than breaking out of a labelled block,
        // since no check follows it.
        if (this$userTaskList == null) {
            if (other$userTaskList == null) {
                return true;
            }
        } else if (this$userTaskList.equals(other$userTaskList)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingCourseStageVo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $taskList = this.getTaskList();
        // List.hashCode combines every element's hashCode, so hashing one stage hashes each task
        // in the list, and changing any task after insertion in a hash-based collection strands
        // the stage under its old hash.
        result = result * 59 + (($taskList == null) ? 43 : $taskList.hashCode());
        final Object $isDelete = this.getIsDelete();
        result = result * 59 + (($isDelete == null) ? 43 : $isDelete.hashCode());
        final Object $notCount = this.getNotCount();
        result = result * 59 + (($notCount == null) ? 43 : $notCount.hashCode());
        final Object $goingCount = this.getGoingCount();
        result = result * 59 + (($goingCount == null) ? 43 : $goingCount.hashCode());
        final Object $finishCount = this.getFinishCount();
        result = result * 59 + (($finishCount == null) ? 43 : $finishCount.hashCode());
        final Object $rounds = this.getRounds();
        result = result * 59 + (($rounds == null) ? 43 : $rounds.hashCode());
        final Object $isPaperType = this.getIsPaperType();
        result = result * 59 + (($isPaperType == null) ? 43 : $isPaperType.hashCode());
        final Object $showContent = this.getShowContent();
        result = result * 59 + (($showContent == null) ? 43 : $showContent.hashCode());
        final Object $turns = this.getTurns();
        result = result * 59 + (($turns == null) ? 43 : $turns.hashCode());
        final Object $userTaskList = this.getUserTaskList();
        result = result * 59 + (($userTaskList == null) ? 43 : $userTaskList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TrainingCourseStageVo(taskList=" + this.getTaskList() + ", isDelete=" + this.getIsDelete() + ", notCount=" + this.getNotCount() + ", goingCount=" + this.getGoingCount() + ", finishCount=" + this.getFinishCount() + ", rounds=" + this.getRounds() + ", isPaperType=" + this.getIsPaperType() + ", showContent=" + this.getShowContent() + ", turns=" + this.getTurns() + ", userTaskList=" + this.getUserTaskList() + ")";
    }
}
