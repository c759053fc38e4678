/*
 * Holds one set of home renovation details keyed by id, mixing int codes for type, reason, living
 * conditions and cooperation with String fields for community, style and dates. No method
 * validates or converts any value, so codes and dates come back exactly as set.
 */
package com.quavarix.dyrsty.bean;

public class DecorInfo {

    private int id;
    private String community;//小区名称
    private int house_type;//户型
    /**
     * An int, so only whole numbers can be stored here.
     */
    private int area_num;//面积
    private int decorate_type;//装修类型
    private int decorate_reason;//装修原因
    private int living_conditions;//生活情况
    /**
     * Typed as String although the other coded fields are int, so style values are compared as
     * text rather than numbers.
     */
    private String style_id;//装修风格
    /**
     * Also an int, so an unset budget and a budget of 0 both read as 0.
     */
    private int budget;//装修预算
    private int cooperate;//是否配合
    /**
     * Both dates are free-form strings with no format check here, so an empty or malformed value
     * is accepted.
     */
    private String decorate_date;//预计装修时间
    private String deliver_date;//预计交房时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public int getHouse_type() {
        return house_type;
    }

    public void setHouse_type(int house_type) {
        this.house_type = house_type;
    }

    public int getArea_num() {
        return area_num;
    }

    public void setArea_num(int area_num) {
        this.area_num = area_num;
    }

    public int getDecorate_type() {
        return decorate_type;
    }

    public void setDecorate_type(int decorate_type) {
        this.decorate_type = decorate_type;
    }

    public int getDecorate_reason() {
        return decorate_reason;
    }

    public void setDecorate_reason(int decorate_reason) {
        this.decorate_reason = decorate_reason;
    }

    public int getLiving_conditions() {
        return living_conditions;
    }

    public void setLiving_conditions(int living_conditions) {
        this.living_conditions = living_conditions;
    }

    public String getStyle_id() {
        return style_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public int getBudget() {
        return budget;
    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    public int getCooperate() {
        return cooperate;
    }

    public void setCooperate(int cooperate) {
        this.cooperate = cooperate;
    }

    public String getDecorate_date() {
        return decorate_date;
    }

    public void setDecorate_date(String decorate_date) {
        this.decorate_date = decorate_date;
    }

    public String getDeliver_date() {
        return deliver_date;
    }

    public void setDeliver_date(String deliver_date) {
        this.deliver_date = deliver_date;
    }
}
