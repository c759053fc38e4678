/*
 * Carries one follow-up record as mutable fields: numeric ids and tag codes as int, text, dates
 * and media references as String, plus a local playback flag. Nothing here links a tag code to its
 * matching name field, so setting tag_deal leaves tag_deal_name untouched and the two can disagree
 * unless the caller sets both.
 */
package com.quavarix.dyrsty.bean;

public class ClientFollow {
    private int id;
    /**
     * clue_id is an int, so 0 is both the unset default and a possible value, and callers cannot
     * tell them apart here.
     */
    private int clue_id;//clue_id
    private String user_name;//user_name
    private String user_job;//user_job
    private String add_date;//add_date
    private String info;
    private String info_mp3;//info_mp3
    /**
     * Held as an int, so a fractional length cannot be stored and an unset value reads as 0.
     */
    private int info_mp3_time;//info_mp3_time
    private int tag_deal;//tag_deal
    private int tag_sub_deal;//tag_sub_deal
    private int deal_source_tag;//deal_source_tag
    private String user_head;//user_head
    /**
     * Starts false for every new instance and is the only field with an explicit initializer; the
     * accessors use the property name play, so the getter is isPlay() and the setter is
     * setPlay(boolean).
     */
    private boolean isPlay = false;
    /**
     * Name strings for the three tag codes above; each defaults to null independently of its int
     * code, which defaults to 0.
     */
    private String tag_deal_name;
    private String tag_sub_deal_name;
    private String deal_source_tag_name;

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClue_id() {
        return clue_id;
    }

    public void setClue_id(int clue_id) {
        this.clue_id = clue_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_job() {
        return user_job;
    }

    public void setUser_job(String user_job) {
        this.user_job = user_job;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo_mp3() {
        return info_mp3;
    }

    public void setInfo_mp3(String info_mp3) {
        this.info_mp3 = info_mp3;
    }

    public int getInfo_mp3_time() {
        return info_mp3_time;
    }

    public void setInfo_mp3_time(int info_mp3_time) {
        this.info_mp3_time = info_mp3_time;
    }

    public int getTag_deal() {
        return tag_deal;
    }

    public void setTag_deal(int tag_deal) {
        this.tag_deal = tag_deal;
    }

    public int getTag_sub_deal() {
        return tag_sub_deal;
    }

    public void setTag_sub_deal(int tag_sub_deal) {
        this.tag_sub_deal = tag_sub_deal;
    }

    public int getDeal_source_tag() {
        return deal_source_tag;
    }

    public void setDeal_source_tag(int deal_source_tag) {
        this.deal_source_tag = deal_source_tag;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getTag_deal_name() {
        return tag_deal_name;
    }

    public void setTag_deal_name(String tag_deal_name) {
        this.tag_deal_name = tag_deal_name;
    }

    public String getTag_sub_deal_name() {
        return tag_sub_deal_name;
    }

    public void setTag_sub_deal_name(String tag_sub_deal_name) {
        this.tag_sub_deal_name = tag_sub_deal_name;
    }

    public String getDeal_source_tag_name() {
        return deal_source_tag_name;
    }

    public void setDeal_source_tag_name(String deal_source_tag_name) {
        this.deal_source_tag_name = deal_source_tag_name;
    }
}
