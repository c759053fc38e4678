/*
 * Carries a list refresh type, plus a node id and a status when the three-argument constructor is
 * used.
 */
package com.quavarix.dyrsty.callback;

/**
 * 列表刷新事件
 * type: 0 工地编辑 1 添加保修 2 添加施工记录 3 修改业主 4 创建工地
 */
public class OnUpdateListEvent {
    private int type;
    private int nodeId;
    private int status;

    /**
     * Leaves nodeId and status at 0, so a receiver cannot tell them from a real 0.
     */
    public OnUpdateListEvent(int type) {
        this.type = type;
    }

    public OnUpdateListEvent(int type, int nodeId, int status) {
        this.type = type;
        this.nodeId = nodeId;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getStatus() {
        return status;
    }
}
