/*
 * Defines the integer codes for training modules: scheduling mode, how users and levels join, user
 * and task progress, module lifecycle, entry requirements, ending, task kinds and task grouping,
 * plus a default time zone string. Interface fields are implicitly public static final, so each
 * nested interface is just a named group of codes.
 */
package com.teldatro.training.constants;

import com.google.common.collect.ImmutableList;

public class BizConst {

    /**
     * Groups ModuleUserStatus values: 0 and 1 (not started, in progress) count as unfinished, and
     * 2 and 3 (completed, overdue completed) as finished; both lists are immutable and reject
     * changes.
     */
    public static final ImmutableList<Integer> MODULE_USER_STATUS_LIST_NOT_FINISHED = ImmutableList.of(0,1);

    public static final ImmutableList<Integer> MODULE_USER_STATUS_LIST_FINISHED = ImmutableList.of(2,3);

    public interface ModuleMode {
        /** 开始-结束*/
        int START_END = 0;
        /** 周期性*/
        int CYCLE = 1;
    }

    public interface ModuleJoinType {
        /** 手动添加*/
        int MANUAL = 0;
        /** 自动加入*/
        int AUTO = 1;
    }

    /**
     * Uses the same numbering as ModuleJoinType, manual 0 and auto 1.
     */
    public interface LevelJoinType {
        /** 手动添加*/
        int MANUAL = 0;
        /** 自动加入*/
        int AUTO = 1;
    }

    public interface ModuleUserStatus {
        /** 未开始（未考试/未知晓）*/
        int NOT_STARTED = 0;
        /** 进行中（考试中/未完成）*/
        int IN_PROGRESS = 1;
        /** 已完成*/
        int COMPLETED = 2;
        /** 逾期完成*/
        int OVERDUE_COMPLETED = 3;
    }

    public interface ModuleUserTaskStatus {
        /** 未完成*/
        int NOT_FINISHED = 0;
        /** 已完成*/
        int FINISHED = 1;
    }

    public interface ModuleStatus {
        /** 待开始 */
        int PENDING = 0;
        /** 进行中*/
        int PUBLISHED = 1;
        /** 已结束*/
        int ENDED = 2;
    }

    public interface ModuleModeType {
        /** 固定（按阶段）*/
        int STAGE = 1;
        /** 任务型*/
        int TASK = 2;
    }

    /**
     * Manual is 2 here but 0 in the join types, so these two codings must not be mixed.
     */
    public interface ModuleAccessType {
        /** 自动*/
        int AUTO = 1;
        /** 手动*/
        int MANUAL = 2;
    }

    public interface ModuleRequireType {
        /** 考试要求进入*/
        int EXAM = 1;
        /** 项目要求进入*/
        int PROJECT = 2;
        /** 任务要求进入*/
        int TASK = 3;
    }

    public interface ModuleEndType {
        /** 未结束*/
        int NOT_ENDED = 0;
        /** 手动结束*/
        int MANUAL_ENDED = 1;
        /** 自动结束*/
        int AUTO_ENDED = 2;
    }

    /**
     * Numbering starts at 1, so a task stored with type 0 matches none of these values.
     */
    public interface ModuleTaskType {
        /** 培训（之前存在的任务0，不适配该枚举）*/
        int TRAIN = 1;
        /** 考试*/
        int PAPER = 2;
        /** 线下活动*/
        int OFFLINE_ACTIVITY = 3;
        /** 实操考核*/
        int OPERATE = 4;
        /** 教材*/
        int MATERIAL = 5;
        /** 工作档案*/
        int WORK = 6;
    }

    /**
     * TASK requires every task to be done, while GROUP is met once a group reaches its minimum
     * number of finished tasks.
     */
    public interface TaskGroupMode {
        /** 单任务（所有任务必须完成）*/
        int TASK = 0;
        /** 多任务组（任意<完成最低要求任务>）*/
        int GROUP = 1;
    }

    public interface TimeZone {
        /**
         * The offset is kept as a string with an explicit sign, not as a number.
         */
        String DEFAULT = "+8";
    }
}
