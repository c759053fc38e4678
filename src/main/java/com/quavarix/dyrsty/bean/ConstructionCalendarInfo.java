/*
 * Groups a named calendar entry with its id, creator, status and a list of TaskListBean rows, each
 * row carrying task ids, type codes, status flags and date strings. task_total is stored on its
 * own and no method computes it from task_list, so the count and the list size can differ unless
 * the caller keeps them in step. Dates stay as String, so ordering tasks by date requires parsing
 * or comparing text outside this class.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

public class ConstructionCalendarInfo {

    private int id;
    private String name;
    private int add_user;
    private int status;
    private int task_total;
    /**
     * Reads null until set; getTask_list returns this same list reference, so callers that add or
     * remove rows change this object's contents.
     */
    private List<TaskListBean> task_list;
    public int getTask_total() {
        return task_total;
    }

    public void setTask_total(int task_total) {
        this.task_total = task_total;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAdd_user() {
        return add_user;
    }

    public void setAdd_user(int add_user) {
        this.add_user = add_user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<TaskListBean> getTask_list() {
        return task_list;
    }

    public void setTask_list(List<TaskListBean> task_list) {
        this.task_list = task_list;
    }

    /**
     * Static nested class usable without an enclosing instance; its int fields default to 0 and
     * its String fields to null, so an unset status and a status of 0 look the same.
     */
    public static class TaskListBean {

        private int id;
        private String name;
        private String plan_start_date;
        private String start_date;
        private String plan_end_date;
        private int status;
        /**
         * Stored as an int rather than a boolean, so any value passes through unchecked and
         * callers decide which values mean closed.
         */
        private int is_close;
        private int business_obj_id;
        private int task_type;
        private int type;
        /**
         * refer_type and refer_id are set separately; nothing here checks that a nonzero refer_id
         * has a matching refer_type.
         */
        private int refer_type;
        private int refer_id;
        /**
         * project_name is a plain string held per task, independent of the outer entry's name
         * field.
         */
        private String project_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPlan_start_date() {
            return plan_start_date;
        }

        public void setPlan_start_date(String plan_start_date) {
            this.plan_start_date = plan_start_date;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getPlan_end_date() {
            return plan_end_date;
        }

        public void setPlan_end_date(String plan_end_date) {
            this.plan_end_date = plan_end_date;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIs_close() {
            return is_close;
        }

        public void setIs_close(int is_close) {
            this.is_close = is_close;
        }

        public int getBusiness_obj_id() {
            return business_obj_id;
        }

        public void setBusiness_obj_id(int business_obj_id) {
            this.business_obj_id = business_obj_id;
        }

        public int getTask_type() {
            return task_type;
        }

        public void setTask_type(int task_type) {
            this.task_type = task_type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRefer_type() {
            return refer_type;
        }

        public void setRefer_type(int refer_type) {
            this.refer_type = refer_type;
        }

        public int getRefer_id() {
            return refer_id;
        }

        public void setRefer_id(int refer_id) {
            this.refer_id = refer_id;
        }

        public String getProject_name() {
            return project_name;
        }

        public void setProject_name(String project_name) {
            this.project_name = project_name;
        }
    }
}
