/*
 * Carries a single int id, fixed by the constructor with no setter.
 */
package com.quavarix.dyrsty.callback;

//删除照片事件类
public class DeletePhotoEvent {
    private int id;

    public DeletePhotoEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
