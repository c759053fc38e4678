package com.quavarix.dyrsty.callback;

/**
 * 质量计量缺陷提交事件类
 */
public class SubmitSignEvent {
}
