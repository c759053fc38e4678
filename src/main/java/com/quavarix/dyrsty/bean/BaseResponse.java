/*
 * Generic reply wrapper that pairs a string status code and a description with a payload of type
 * T.
 */
package com.quavarix.dyrsty.bean;

/**
 * 接口返回
 */
public class BaseResponse<T> {

    private String code;//"1000" 成功
    private String description;
    /**
     * Nothing here links data to code, and data stays null until it is set.
     */
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
