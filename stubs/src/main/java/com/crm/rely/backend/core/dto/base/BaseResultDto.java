// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.dto.base;

public class BaseResultDto<T> {

    public static final int SUCCESS = 200;
    public static final int ERROR = 500;

    private int code;

    private String msg;

    private T data;

    public static BaseResultDto success() {
        return result(SUCCESS, null, null);
    }

    public static BaseResultDto success(String msg) {
        return result(SUCCESS, msg, null);
    }

    public static <T> BaseResultDto<T> success(T data) {
        return result(SUCCESS, null, data);
    }

    public static BaseResultDto error(String msg) {
        return result(ERROR, msg, null);
    }

    private static <T> BaseResultDto<T> result(int code, String msg, T data) {
        BaseResultDto<T> result = new BaseResultDto<>();
        result.setCode(code);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
