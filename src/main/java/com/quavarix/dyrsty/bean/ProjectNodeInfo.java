/*
 * Describes one node of a project: ids, name, an int type and status, stage, planned and actual
 * dates, supply and contact details, a standard text with pictures, tools, assigned users and a
 * select flag. Every field is plain, with a getter and setter. The class implements Serializable,
 * and Java serialization of an instance also writes the lists it holds, so their elements have to
 * be serializable at run time too.
 */
package com.quavarix.dyrsty.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工地节点
 */
public class ProjectNodeInfo implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and changes to
     * the fields alter it.
     */
    private int id;
    private int project_id;
    private String name;
    private int type;//1 施工 2 产品安装 3 验收
    /**
     * status and supply_type are ints with no meanings defined in this code.
     */
    private int status;
    private String stage_name;
    /**
     * Planned and actual dates are four separate raw strings; nothing compares them or fills the
     * actual dates from the planned ones.
     */
    private String plan_start_date;
    private String plan_end_date;
    private String start_date;
    private String end_date;
    private int supply_type;
    private String phone;
    private String share_url;
    /**
     * standard holds text and standard_pic holds its pictures; the two are set independently.
     */
    private String standard;
    private List<PhotoQualityBean> standard_pic;
    /**
     * tools, users and standard_pic are null until set, and are stored and returned by reference
     * without copying.
     */
    private List<String> tools;
    private List<UserBean> users;
    /**
     * false until set, and serialized with the other fields since it is not transient.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getPlan_start_date() {
        return plan_start_date;
    }

    public void setPlan_start_date(String plan_start_date) {
        this.plan_start_date = plan_start_date;
    }

    public String getPlan_end_date() {
        return plan_end_date;
    }

    public void setPlan_end_date(String plan_end_date) {
        this.plan_end_date = plan_end_date;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getSupply_type() {
        return supply_type;
    }

    public void setSupply_type(int supply_type) {
        this.supply_type = supply_type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public List<PhotoQualityBean> getStandard_pic() {
        return standard_pic;
    }

    public void setStandard_pic(List<PhotoQualityBean> standard_pic) {
        this.standard_pic = standard_pic;
    }

    public List<String> getTools() {
        return tools;
    }

    public void setTools(List<String> tools) {
        this.tools = tools;
    }

    public List<UserBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
