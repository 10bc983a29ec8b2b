/*
 * Extends TrainingCourseStageTask with three nested value objects (TrainingsVo, TrainingPapersVo
 * and TrainingMaterialVo), Integer fields and two BigDecimal values, all reached through plain
 * getters and setters. equals compares the thirteen added fields one after another and quits at
 * the first mismatch, while hashCode mixes the same thirteen in the same order, so equal instances
 * hash alike; toString lists them. The nested objects are compared, hashed and printed through
 * their own methods, and inherited fields take no part.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingCourseStageTask;

import java.io.Serializable;
import java.math.BigDecimal;

public class TrainingCourseStageTaskVo extends TrainingCourseStageTask implements Serializable {

    /**
     * Fixed serial version identifier; a stream written with another value fails to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 3851955920556092727L;

    /**
     * Equality of this task depends on TrainingsVo.equals; a class that keeps Object's equals
     * would match only the very same instance.
     */
    private TrainingsVo trainingsVo;

    private TrainingPapersVo trainingPapersVo;

    /**
     * The field is named trainingMaterialsVo though its type is TrainingMaterialVo; the getter,
     * the setter and the toString label all follow the field name.
     */
    private TrainingMaterialVo trainingMaterialsVo;

    private Integer notCount;

    private Integer goingCount;

    private Integer finishCount;

    private Integer isLock;

    private Integer taskStatus;

    /**
     * BigDecimal.equals and hashCode both depend on scale, so a readRate of 0.5 and one of 0.50
     * make two otherwise identical tasks unequal, even though compareTo would call the numbers
     * equal.
     */
    private BigDecimal readRate;

    /**
     * Same scale rule as readRate: a score of 80 and a score of 80.0 are different values for
     * equals and hashCode.
     */
    private BigDecimal score;

    private Integer isLastView;

    private Integer userId;

    private Integer turns;

    public TrainingsVo getTrainingsVo() {
        return this.trainingsVo;
    }

    public TrainingPapersVo getTrainingPapersVo() {
        return this.trainingPapersVo;
    }

    public TrainingMaterialVo getTrainingMaterialsVo() {
        return this.trainingMaterialsVo;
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

    public Integer getIsLock() {
        return this.isLock;
    }

    public Integer getTaskStatus() {
        return this.taskStatus;
    }

    public BigDecimal getReadRate() {
        return this.readRate;
    }

    public BigDecimal getScore() {
        return this.score;
    }

    public Integer getIsLastView() {
        return this.isLastView;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public Integer getTurns() {
        return this.turns;
    }

    public void setTrainingsVo(final TrainingsVo trainingsVo) {
        this.trainingsVo = trainingsVo;
    }

    public void setTrainingPapersVo(final TrainingPapersVo trainingPapersVo) {
        this.trainingPapersVo = trainingPapersVo;
    }

    public void setTrainingMaterialsVo(final TrainingMaterialVo trainingMaterialsVo) {
        this.trainingMaterialsVo = trainingMaterialsVo;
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

    public void setIsLock(final Integer isLock) {
        this.isLock = isLock;
    }

    public void setTaskStatus(final Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setReadRate(final BigDecimal readRate) {
        this.readRate = readRate;
    }

    public void setScore(final BigDecimal score) {
        this.score = score;
    }

    public void setIsLastView(final Integer isLastView) {
        this.isLastView = isLastView;
    }

    public void setUserId(final Integer userId) {
        this.userId = userId;
    }

    public void setTurns(final Integer turns) {
        this.turns = turns;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TrainingCourseStageTaskVo)) {
            return false;
        }
        final TrainingCourseStageTaskVo other = (TrainingCourseStageTaskVo) o;
        // Asking the other object lets a subclass that overrides canEqual refuse equality from
        // either side, so the result stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // The nested objects are checked first, so their equals runs before any cheap Integer
        // comparison, whatever it costs.
        final Object this$trainingsVo = this.getTrainingsVo();
        final Object other$trainingsVo = other.getTrainingsVo();
        trainingsVoCheck: {
            if (this$trainingsVo == null) {
                if (other$trainingsVo == null) {
                    break trainingsVoCheck;
                }
            } else if (this$trainingsVo.equals(other$trainingsVo)) {
                break trainingsVoCheck;
            }
            return false;
        }
        final Object this$trainingPapersVo = this.getTrainingPapersVo();
        final Object other$trainingPapersVo = other.getTrainingPapersVo();
        trainingPapersVoCheck: {
            if (this$trainingPapersVo == null) {
                if (other$trainingPapersVo == null) {
                    break trainingPapersVoCheck;
                }
            } else if (this$trainingPapersVo.equals(other$trainingPapersVo)) {
                break trainingPapersVoCheck;
            }
            return false;
        }
        final Object this$trainingMaterialsVo = this.getTrainingMaterialsVo();
        final Object other$trainingMaterialsVo = other.getTrainingMaterialsVo();
        trainingMaterialsVoCheck: {
            if (this$trainingMaterialsVo == null) {
                if (other$trainingMaterialsVo == null) {
                    break trainingMaterialsVoCheck;
                }
            } else if (this$trainingMaterialsVo.equals(other$trainingMaterialsVo)) {
                break trainingMaterialsVoCheck;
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
        final Object this$isLock = this.getIsLock();
        final Object other$isLock = other.getIsLock();
        isLockCheck: {
            if (this$isLock == null) {
                if (other$isLock == null) {
                    break isLockCheck;
                }
            } else if (this$isLock.equals(other$isLock)) {
                break isLockCheck;
            }
            return false;
        }
        final Object this$taskStatus = this.getTaskStatus();
        final Object other$taskStatus = other.getTaskStatus();
        taskStatusCheck: {
            if (this$taskStatus == null) {
                if (other$taskStatus == null) {
                    break taskStatusCheck;
                }
            } else if (this$taskStatus.equals(other$taskStatus)) {
                break taskStatusCheck;
            }
            return false;
        }
        // Example: readRate 1.0 here and 1.00 there returns false at this point, since
        // BigDecimal.equals sees different scales.
        final Object this$readRate = this.getReadRate();
        final Object other$readRate = other.getReadRate();
        readRateCheck: {
            if (this$readRate == null) {
                if (other$readRate == null) {
                    break readRateCheck;
                }
            } else if (this$readRate.equals(other$readRate)) {
                break readRateCheck;
            }
            return false;
        }
        final Object this$score = this.getScore();
        final Object other$score = other.getScore();
        scoreCheck: {
            if (this$score == null) {
                if (other$score == null) {
                    break scoreCheck;
                }
            } else if (this$score.equals(other$score)) {
                break scoreCheck;
            }
            return false;
        }
        final Object this$isLastView = this.getIsLastView();
        final Object other$isLastView = other.getIsLastView();
        isLastViewCheck: {
            if (this$isLastView == null) {
                if (other$isLastView == null) {
                    break isLastViewCheck;
                }
            } else if (this$isLastView.equals(other$isLastView)) {
                break isLastViewCheck;
            }
            return false;
        }
        // userId is compared like every other field, so the same task filled for two users never
        // counts as equal.
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        userIdCheck: {
            if (this$userId == null) {
                if (other$userId == null) {
                    break userIdCheck;
                }
            } else if (this$userId.equals(other$userId)) {
                break userIdCheck;
            }
            return false;
        }
        final Object this$turns = this.getTurns();
        final Object other$turns = other.getTurns();
        // The last field returns its result directly, as no check follows.
        if (this$turns == null) {
            if (other$turns == null) {
                return true;
            }
        } else if (this$turns.equals(other$turns)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingCourseStageTaskVo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $trainingsVo = this.getTrainingsVo();
        result = result * 59 + (($trainingsVo == null) ? 43 : $trainingsVo.hashCode());
        final Object $trainingPapersVo = this.getTrainingPapersVo();
        result = result * 59 + (($trainingPapersVo == null) ? 43 : $trainingPapersVo.hashCode());
        final Object $trainingMaterialsVo = this.getTrainingMaterialsVo();
        result = result * 59 + (($trainingMaterialsVo == null) ? 43 : $trainingMaterialsVo.hashCode());
        final Object $notCount = this.getNotCount();
        result = result * 59 + (($notCount == null) ? 43 : $notCount.hashCode());
        final Object $goingCount = this.getGoingCount();
        result = result * 59 + (($goingCount == null) ? 43 : $goingCount.hashCode());
        final Object $finishCount = this.getFinishCount();
        result = result * 59 + (($finishCount == null) ? 43 : $finishCount.hashCode());
        final Object $isLock = this.getIsLock();
        result = result * 59 + (($isLock == null) ? 43 : $isLock.hashCode());
        final Object $taskStatus = this.getTaskStatus();
        result = result * 59 + (($taskStatus == null) ? 43 : $taskStatus.hashCode());
        final Object $readRate = this.getReadRate();
        result = result * 59 + (($readRate == null) ? 43 : $readRate.hashCode());
        final Object $score = this.getScore();
        result = result * 59 + (($score == null) ? 43 : $score.hashCode());
        final Object $isLastView = this.getIsLastView();
        result = result * 59 + (($isLastView == null) ? 43 : $isLastView.hashCode());
        final Object $userId = this.getUserId();
        result = result * 59 + (($userId == null) ? 43 : $userId.hashCode());
        final Object $turns = this.getTurns();
        result = result * 59 + (($turns == null) ? 43 : $turns.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TrainingCourseStageTaskVo(trainingsVo=" + this.getTrainingsVo() + ", trainingPapersVo=" + this.getTrainingPapersVo() + ", trainingMaterialsVo=" + this.getTrainingMaterialsVo() + ", notCount=" + this.getNotCount() + ", goingCount=" + this.getGoingCount() + ", finishCount=" + this.getFinishCount() + ", isLock=" + this.getIsLock() + ", taskStatus=" + this.getTaskStatus() + ", readRate=" + this.getReadRate() + ", score=" + this.getScore() + ", isLastView=" + this.getIsLastView() + ", userId=" + this.getUserId() + ", turns=" + this.getTurns() + ")";
    }
}
