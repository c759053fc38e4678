/*
 * Holds the full record of one project as flat fields: status values, owner contact, location ids
 * and names, house layout counts, contract and plan dates, cover and invite links, coordinates,
 * timestamps and a select flag. Every field has a plain getter and setter with no validation and
 * no derived values. The class implements Serializable, and since every field is a primitive or a
 * String, an instance serializes without depending on any other bean class.
 */
package com.quavarix.dyrsty.bean;

import java.io.Serializable;

/**
 * 工地信息
 */
public class ProjectInfoBean implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class structure; adding,
     * removing or retyping a field changes it, and data serialized before such a change then fails
     * to load.
     */
    private int id;
    private String name;
    /**
     * status, plan_status and plan_step are separate ints with no meanings defined in this code,
     * each 0 until set.
     */
    private int status;
    private int plan_status;
    private int plan_step;
    /**
     * nickname, gender and phone are stored as given; phone is a String, so leading zeros and
     * symbols are kept, while gender is an int code with no mapping here.
     */
    private String nickname;
    private int gender;
    private String phone;
    /**
     * Each location id sits next to its name (province, city, build), and the pairs are not kept
     * in step: setting an id leaves the matching name unchanged.
     */
    private int province_id;
    private String province_name;
    private int city_id;
    private String city_name;
    private int build_id;
    private String build_name;
    private String address;
    private String house_number;
    /**
     * area is an int, so fractional values cannot be stored; room, parlour, kitchen and toilet are
     * counts that are 0 until set.
     */
    private int area;
    private int room;
    private int parlour;
    private int kitchen;
    private int toilet;
    /**
     * sign_radius is an int with no unit given in this code.
     */
    private int sign_radius;
    /**
     * item_type and decoration_mode are int codes with no mapping defined here.
     */
    private int item_type;
    private int decoration_mode;
    /**
     * The date fields here and below are raw strings; nothing parses them or checks that an end
     * date comes after its start.
     */
    private String contract_start_date;
    private String contract_end_date;
    private String plan_start_date;
    private String cover;
    private String invite_url;
    /**
     * latitude and longitude are doubles that are 0.0 until set, and the class keeps no separate
     * flag for whether they were ever set.
     */
    private double latitude;
    private double longitude;
    private String add_date;
    private String last_date;
    /**
     * false until set, and written by Java serialization along with every other field, since it is
     * not marked transient.
     */
    private boolean select;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlan_status() {
        return plan_status;
    }

    public void setPlan_status(int plan_status) {
        this.plan_status = plan_status;
    }

    public int getPlan_step() {
        return plan_step;
    }

    public void setPlan_step(int plan_step) {
        this.plan_step = plan_step;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getBuild_id() {
        return build_id;
    }

    public void setBuild_id(int build_id) {
        this.build_id = build_id;
    }

    public String getBuild_name() {
        return build_name;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public int getParlour() {
        return parlour;
    }

    public void setParlour(int parlour) {
        this.parlour = parlour;
    }

    public int getKitchen() {
        return kitchen;
    }

    public void setKitchen(int kitchen) {
        this.kitchen = kitchen;
    }

    public int getToilet() {
        return toilet;
    }

    public void setToilet(int toilet) {
        this.toilet = toilet;
    }

    public int getSign_radius() {
        return sign_radius;
    }

    public void setSign_radius(int sign_radius) {
        this.sign_radius = sign_radius;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public int getDecoration_mode() {
        return decoration_mode;
    }

    public void setDecoration_mode(int decoration_mode) {
        this.decoration_mode = decoration_mode;
    }

    public String getContract_start_date() {
        return contract_start_date;
    }

    public void setContract_start_date(String contract_start_date) {
        this.contract_start_date = contract_start_date;
    }

    public String getContract_end_date() {
        return contract_end_date;
    }

    public void setContract_end_date(String contract_end_date) {
        this.contract_end_date = contract_end_date;
    }

    public String getPlan_start_date() {
        return plan_start_date;
    }

    public void setPlan_start_date(String plan_start_date) {
        this.plan_start_date = plan_start_date;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getLast_date() {
        return last_date;
    }

    public void setLast_date(String last_date) {
        this.last_date = last_date;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
