package com.quavarix.dyrsty.callback;

/**
 * 执行验收最后节点事件类
 */
public class AcceptanceNodeEvent {
}
