/*
 * Wraps the int clue_id returned after saving; unset, it reads as 0.
 */
package com.quavarix.dyrsty.bean;

/**
 *录入保存返回
 */

public class ResultClueEntry {

    private int clue_id;

    public int getClue_id() {
        return clue_id;
    }

    public void setClue_id(int clue_id) {
        this.clue_id = clue_id;
    }
}
