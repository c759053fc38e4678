/*
 * Groups a list of BasicItem entries with an audio reference string and its duration, which is
 * held as an int.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 客户信息
 */
public class OwnerInfo {

    private String des_mp3;
    private int des_mp3_time;
    /**
     * Null until set; the setter stores and the getter returns the same reference, so changes made
     * through the returned list show up in this bean.
     */
    private List<BasicItem> list;

    public String getDes_mp3() {
        return des_mp3;
    }

    public void setDes_mp3(String des_mp3) {
        this.des_mp3 = des_mp3;
    }

    public int getDes_mp3_time() {
        return des_mp3_time;
    }

    public void setDes_mp3_time(int des_mp3_time) {
        this.des_mp3_time = des_mp3_time;
    }

    public List<BasicItem> getList() {
        return list;
    }

    public void setList(List<BasicItem> list) {
        this.list = list;
    }
}
