package com.quavarix.dyrsty.callback;

//修改检查项
public class OnUpdateSiteDetailEvent {
}
