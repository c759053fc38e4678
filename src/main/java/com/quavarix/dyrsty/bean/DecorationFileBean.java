/*
 * Holds a decoration archive as groups of photos. Each PhotoBean group has a numeric type, a name
 * and a list of photo entries. getPhotoList turns that list into the small-image addresses of its
 * photos, in the same order.
 */
package com.quavarix.dyrsty.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修档案
 */
public class DecorationFileBean {

    private List<PhotoBean> photo;

    public List<PhotoBean> getPhoto() {
        return photo;
    }

    public void setPhoto(List<PhotoBean> photo) {
        this.photo = photo;
    }

    /**
     * One photo group; type is an int code, and its meaning is not defined here.
     */
    public static class PhotoBean {

        private int type;
        private String name;
        private List<PhotoQualityBean> list;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<PhotoQualityBean> getList() {
            return list;
        }

        public void setList(List<PhotoQualityBean> list) {
            this.list = list;
        }

        /**
         * 本组已有图片的小图地址
         */
        public List<String> getPhotoList() {
            // A new list is built on each call, so changing the result does not touch the group's
            // own photo list.
            List<String> paths = new ArrayList<>();
            // A null photo list gives an empty result instead of null. For example, a group whose
            // list is null returns [], and a group with two photos returns two paths.
            if (list != null) {
                for (PhotoQualityBean photo : list) {
                    // Whatever getPath_small returns is added, null included, so the result always
                    // has exactly one entry per photo.
                    paths.add(photo.getPath_small());
                }
            }
            return paths;
        }
    }
}
