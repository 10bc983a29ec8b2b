/*
 * Holds an integer data value and an integer status. Code outside this package creates instances
 * through the nested builder, setting each value with a chained call before build().
 */
package com.teldatro.training.vo;

public class WorkStatusVo {
    private Integer data;
    private Integer status;

    /**
     * The constructor is package-private, so callers in other packages must use builder().
     */
    WorkStatusVo(Integer data, Integer status) {
        this.data = data;
        this.status = status;
    }

    public static WorkStatusVoBuilder builder(){
        return new WorkStatusVoBuilder();
    }

    public Integer getData() {
        return this.data;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setData(Integer data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public static class WorkStatusVoBuilder{

        private Integer data;
        private Integer status;

        WorkStatusVoBuilder(){

        }

        public WorkStatusVoBuilder data(Integer data) {
            this.data = data;
            return this;
        }

        public WorkStatusVoBuilder status(Integer status) {
            this.status = status;
            return this;
        }

        /**
         * Each call creates a new object from the builder's current values, and any value never
         * set stays null.
         */
        public WorkStatusVo build() {
            return new WorkStatusVo(data, status);
        }

        @Override
        public String toString(){
            // Reports the builder's pending values, not those of any object it has built.
            return "WorkStatusVo.WorkStatusVoBuilder(data=" + this.data + ", status=" + this.status + ")";
        }
    }
}
