/*
 * Carries one int form_id, set by the constructor and replaceable by its setter.
 */
package com.quavarix.dyrsty.callback;

/**
 * 编辑表单事件
 */
public class WorkFormEditEvent {
    private int form_id;

    public WorkFormEditEvent(int form_id) {
        this.form_id = form_id;
    }

    public int getForm_id() {
        return form_id;
    }

    public void setForm_id(int form_id) {
        this.form_id = form_id;
    }
}
