/*
 * One submitted form answer: the id string of a form element and its value as a string.
 */
package com.quavarix.dyrsty.bean;

/**
 * 表单提交项
 */
public class FormSubmitBean {

    private String element_id;
    private String value;

    public String getElement_id() {
        return element_id;
    }

    public void setElement_id(String element_id) {
        this.element_id = element_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
