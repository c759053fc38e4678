/*
 * The outer class has no members of its own; it only namespaces SubPostBean, which in turn only
 * namespaces ListBean, the one type that holds data.
 */
package com.quavarix.dyrsty.bean;

/**
 * 巡检记录
 */
public class InspectionItemBean {
    public static class SubPostBean {
        /**
         * Holds one posted note: the name of the user who added it and its text content.
         */
        public static class ListBean {

            private String add_user_name;
            private String content;

            public String getAdd_user_name() {
                return add_user_name;
            }

            public void setAdd_user_name(String add_user_name) {
                this.add_user_name = add_user_name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
