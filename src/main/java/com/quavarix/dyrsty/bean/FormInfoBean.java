/*
 * Describes a form: its name, its description and a list of elements. Each ElementBean has a
 * string id, a type string, a label, a current value and a list of AttrBean name/value pairs.
 * Type, value and attributes are all plain strings, so how an element is shown or how its value is
 * read depends entirely on the code that interprets them.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 表单
 */
public class FormInfoBean {

    private String name;
    private String des;
    private List<ElementBean> element;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public List<ElementBean> getElement() {
        return element;
    }

    public void setElement(List<ElementBean> element) {
        this.element = element;
    }

    /**
     * One form element; every field is a string or a list and is null until set.
     */
    public static class ElementBean {

        private String id;
        private String type;
        private String label;
        /**
         * value is a single string whatever the element type, so callers must encode and decode
         * any non-text value.
         */
        private String value;
        /**
         * attr stays null when no extra attributes are set, so code reading it needs a null check.
         */
        private List<AttrBean> attr;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<AttrBean> getAttr() {
            return attr;
        }

        public void setAttr(List<AttrBean> attr) {
            this.attr = attr;
        }

        /**
         * One extra attribute of an element, held as a name/value string pair. Because attributes
         * are kept in a list rather than a map, names may repeat.
         */
        public static class AttrBean {

            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
