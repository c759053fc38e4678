/*
 * Carries two int filter values, task_status and task_user_type, set together by the constructor
 * and each replaceable afterwards through its own setter. Nothing checks their range.
 */
package com.quavarix.dyrsty.callback;

/**
 * 表单过滤事件
 */
public class FormFilterEvent {
    private int task_status;
    private int task_user_type;

    public FormFilterEvent(int task_status, int task_user_type) {
        this.task_status = task_status;
        this.task_user_type = task_user_type;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public int getTask_user_type() {
        return task_user_type;
    }

    public void setTask_user_type(int task_user_type) {
        this.task_user_type = task_user_type;
    }
}
