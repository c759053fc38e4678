package com.quavarix.dyrsty.callback;

/**
 * 添加表单成功事件
 */
public class AddFormEvent {
}
