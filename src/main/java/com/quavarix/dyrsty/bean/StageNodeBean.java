/*
 * Groups project nodes under one stage with an int id, a name and a ProjectNodeInfo list, and is
 * the element type of the bare list that GeneralServiceBiz.getProjectStageNode returns.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 阶段节点
 */
public class StageNodeBean {

    private int id;
    private String name;
    private List<ProjectNodeInfo> nodes;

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

    public List<ProjectNodeInfo> getNodes() {
        return nodes;
    }

    public void setNodes(List<ProjectNodeInfo> nodes) {
        this.nodes = nodes;
    }
}
