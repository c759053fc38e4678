/*
 * Wraps one batch number string; it reads as null until setBatch_num runs.
 */
package com.quavarix.dyrsty.bean;

/**
 * 批次
 */

public class Batch {
    private String batch_num;//批次号

    public String getBatch_num() {
        return batch_num;
    }

    public void setBatch_num(String batch_num) {
        this.batch_num = batch_num;
    }
}
