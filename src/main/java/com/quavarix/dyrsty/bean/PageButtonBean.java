/*
 * Carries a list of buttons through nested ButtonListBean objects, each pairing an identifier
 * string with a display name.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 页面按钮权限
 */
public class PageButtonBean {

    /**
     * Null until set; the getter hands back the stored list itself rather than a copy.
     */
    private List<ButtonListBean> button_list;

    public List<ButtonListBean> getButton_list() {
        return button_list;
    }

    public void setButton_list(List<ButtonListBean> button_list) {
        this.button_list = button_list;
    }

    public static class ButtonListBean {

        /**
         * Identifier and name are independent strings; nothing here checks that either is present
         * or unique within the list.
         */
        private String identifier;
        private String name;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
