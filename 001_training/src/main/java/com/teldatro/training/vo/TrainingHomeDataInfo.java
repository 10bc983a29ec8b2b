/*
 * Serializable holder for three home-page training figures: a training count, a user count and a
 * study time kept as text. Equality, hashing and the string form are built field by field over all
 * three values, each read through its getter.
 */
package com.teldatro.training.vo;

import java.io.Serializable;

public class TrainingHomeDataInfo implements Serializable {
   private static final long serialVersionUID = -6033046810688873230L;
   private int trainingNum;
   private int trainingUserNum;
   private String trainingStudyTime;
   public int getTrainingNum() {
      return this.trainingNum;
   }

   public int getTrainingUserNum() {
      return this.trainingUserNum;
   }

   public String getTrainingStudyTime() {
      return this.trainingStudyTime;
   }

   public void setTrainingNum(final int trainingNum) {
      this.trainingNum = trainingNum;
   }

   public void setTrainingUserNum(final int trainingUserNum) {
      this.trainingUserNum = trainingUserNum;
   }

   public void setTrainingStudyTime(final String trainingStudyTime) {
      this.trainingStudyTime = trainingStudyTime;
   }

   public boolean equals(final Object o) {
      if (o == this) {
         return true;
      } else if (!(o instanceof TrainingHomeDataInfo)) {
         return false;
      } else {
         TrainingHomeDataInfo other = (TrainingHomeDataInfo)o;
         // The other object's canEqual is checked so a subclass that overrides it can refuse
         // equality with this class, which keeps equals symmetric.
         if (!other.canEqual(this)) {
            return false;
         } else if (this.getTrainingNum() != other.getTrainingNum()) {
            return false;
         } else if (this.getTrainingUserNum() != other.getTrainingUserNum()) {
            return false;
         } else {
            Object this$trainingStudyTime = this.getTrainingStudyTime();
            Object other$trainingStudyTime = other.getTrainingStudyTime();
            // Two null study times count as equal, but a null on only one side does not.
            if (this$trainingStudyTime == null) {
               if (other$trainingStudyTime != null) {
                  return false;
               }
            } else if (!this$trainingStudyTime.equals(other$trainingStudyTime)) {
               return false;
            }

            return true;
         }
      }
   }

   protected boolean canEqual(final Object other) {
      return other instanceof TrainingHomeDataInfo;
   }

   /**
    * Each field is folded in as result times 59 plus that field's hash, and int overflow wraps
    * silently. For example, counts 2 and 3 with a null time give 61, then 3602, then 212561.
    */
   public int hashCode() {
      int PRIME = 59;
      int result = 1;
      result = result * 59 + this.getTrainingNum();
      result = result * 59 + this.getTrainingUserNum();
      Object $trainingStudyTime = this.getTrainingStudyTime();
      // A null study time adds the fixed value 43, so null still hashes the same way that equals
      // treats it.
      result = result * 59 + ($trainingStudyTime == null ? 43 : $trainingStudyTime.hashCode());
      return result;
   }

   public String toString() {
      return "TrainingHomeDataInfo(trainingNum=" + this.getTrainingNum() + ", trainingUserNum=" + this.getTrainingUserNum() + ", trainingStudyTime=" + this.getTrainingStudyTime() + ")";
   }
}
