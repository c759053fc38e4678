package com.quavarix.dyrsty.callback;

/**
 * 施工表单转换事件
 */
public class WorkFormTurnEvent {
}
