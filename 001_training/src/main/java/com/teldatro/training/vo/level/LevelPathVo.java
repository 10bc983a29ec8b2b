/*
 * Holds a LevelUserViewVo currentLevel between two lists of the same type, preLevelList and
 * nextLevelList. Both lists start as empty ArrayLists, so a new object can be filled by adding to
 * them without any setup, while currentLevel starts null. equals and hashCode compare all three
 * fields, the lists element by element in order.
 */
package com.teldatro.training.vo.level;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class LevelPathVo {

    /**
     * Starts as an empty ArrayList, so getPreLevelList().add(...) works on a new object; the
     * setter can replace it with null or with an unmodifiable list, after which add fails.
     */
    private List<LevelUserViewVo> preLevelList = new ArrayList<>();

    /**
     * No default, so it stays null until set; equals and hashCode both treat that null safely.
     */
    private LevelUserViewVo currentLevel;

    private List<LevelUserViewVo> nextLevelList = new ArrayList<>();

    public List<LevelUserViewVo> getPreLevelList() {
        return preLevelList;
    }

    public LevelUserViewVo getCurrentLevel() {
        return currentLevel;
    }

    public List<LevelUserViewVo> getNextLevelList() {
        return nextLevelList;
    }

    /**
     * Stores the given list itself, so the caller and this object share it from then on.
     */
    public void setPreLevelList(final List<LevelUserViewVo> preLevelList) {
        this.preLevelList = preLevelList;
    }

    public void setCurrentLevel(final LevelUserViewVo currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setNextLevelList(final List<LevelUserViewVo> nextLevelList) {
        this.nextLevelList = nextLevelList;
    }

    /**
     * The same entries in a different order make two paths unequal, while two freshly built
     * instances are equal because their empty lists are equal and both currentLevel values are
     * null.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LevelPathVo)) return false;
        final LevelPathVo other = (LevelPathVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$preLevelList = this.getPreLevelList();
        final Object other$preLevelList = other.getPreLevelList();
        if (this$preLevelList == null ? other$preLevelList != null : !this$preLevelList.equals(other$preLevelList))
            return false;
        final Object this$currentLevel = this.getCurrentLevel();
        final Object other$currentLevel = other.getCurrentLevel();
        if (this$currentLevel == null ? other$currentLevel != null : !this$currentLevel.equals(other$currentLevel))
            return false;
        final Object this$nextLevelList = this.getNextLevelList();
        final Object other$nextLevelList = other.getNextLevelList();
        if (this$nextLevelList == null ? other$nextLevelList != null : !this$nextLevelList.equals(other$nextLevelList))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LevelPathVo;
    }

    /**
     * Example for a fresh object, where an empty list hashes to 1: 1*59+1 = 60, then null
     * currentLevel gives 60*59+43 = 3583, then the empty nextLevelList gives 3583*59+1 = 211398.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $preLevelList = this.getPreLevelList();
        result = result * PRIME + ($preLevelList == null ? 43 : $preLevelList.hashCode());
        final Object $currentLevel = this.getCurrentLevel();
        result = result * PRIME + ($currentLevel == null ? 43 : $currentLevel.hashCode());
        final Object $nextLevelList = this.getNextLevelList();
        result = result * PRIME + ($nextLevelList == null ? 43 : $nextLevelList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Embeds the toString of every entry in both lists, so the output grows with their length.
        return "LevelPathVo(preLevelList=" + this.getPreLevelList() + ", currentLevel=" + this.getCurrentLevel() + ", nextLevelList=" + this.getNextLevelList() + ")";
    }
}
