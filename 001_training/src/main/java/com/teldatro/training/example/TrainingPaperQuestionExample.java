/*
 * Builds where-clause conditions in the MyBatis Generator example pattern. A caller creates an
 * example, takes a Criteria from createCriteria and chains andPaperIdEqualTo or
 * andQuestionIdEqualTo. Each call appends one Criterion that holds a column-and-operator text and
 * its value, and the example carries its criteria in oredCriteria.
 */
package com.teldatro.training.example;

import java.util.ArrayList;
import java.util.List;

/**
 * Criteria for is_training_paper_question (TrainingPaperQuestion), used by TrainingPaperQuestionMapper.deleteByExample.
 */
public class TrainingPaperQuestionExample {

    /**
     * Starts empty, and getOredCriteria hands out this same list, so a caller can add criteria to
     * it directly; createCriteria alone adds at most one.
     */
    protected List<Criteria> oredCriteria;

    public TrainingPaperQuestionExample() {
        oredCriteria = new ArrayList<>();
    }

    public List<Criteria> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * The first call adds the criteria to the OR list; later calls return a new criteria that is
     * not added.
     */
    public Criteria createCriteria() {
        Criteria criteria = createCriteriaInternal();
        // Example: on a new example the first call returns criteria A and stores it; a second call
        // returns B, and conditions chained on B stay out of oredCriteria.
        if (oredCriteria.size() == 0) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    protected abstract static class GeneratedCriteria {
        protected List<Criterion> criteria;

        protected GeneratedCriteria() {
            super();
            criteria = new ArrayList<>();
        }

        public boolean isValid() {
            return criteria.size() > 0;
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }

        /**
         * A null value throws before anything is added, e.g. andQuestionIdEqualTo(null) fails with
         * "Value for questionId cannot be null"; the value is kept apart from the condition text.
         */
        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value));
        }

        public Criteria andPaperIdEqualTo(Integer value) {
            addCriterion("paper_id =", value, "paperId");
            // The cast holds because Criteria is the only concrete subclass, so chaining keeps
            // working on the same object; a second paper_id call adds another condition rather
            // than replacing the first.
            return (Criteria) this;
        }

        public Criteria andQuestionIdEqualTo(Integer value) {
            addCriterion("question_id =", value, "questionId");
            return (Criteria) this;
        }
    }

    public static class Criteria extends GeneratedCriteria {

        protected Criteria() {
            super();
        }
    }

    /**
     * One condition of the where clause; the mapper XML reads its value kind through the flags.
     */
    public static class Criterion {
        private String condition;

        private Object value;

        private Object secondValue;

        private boolean noValue;

        private boolean singleValue;

        private boolean betweenValue;

        private boolean listValue;

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }

        public Object getSecondValue() {
            return secondValue;
        }

        public boolean isNoValue() {
            return noValue;
        }

        public boolean isSingleValue() {
            return singleValue;
        }

        public boolean isBetweenValue() {
            return betweenValue;
        }

        public boolean isListValue() {
            return listValue;
        }

        protected Criterion(String condition, Object value) {
            super();
            this.condition = condition;
            this.value = value;
            // Only two kinds are ever set: a List marks listValue, any other value marks
            // singleValue, so noValue, betweenValue and secondValue keep their defaults in every
            // criterion this class builds.
            if (value instanceof List<?>) {
                this.listValue = true;
            } else {
                this.singleValue = true;
            }
        }
    }
}
