package com.alridex.qb_express_staff_flutter.bean;

/**
 * Reply of the photo upload: data is the URL of the stored file.
 */
public class UpLoadData {

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
