package com.alridex.qb_express_staff_flutter.bean;

/**
 * Reply of a post: code 0 is success; otherwise errCode names the refusal.
 */
public class RequestSuccessData {

    private int code;
    private String errCode;

    public int getCode() {
        return code;
    }

    public String getErrCode() {
        return errCode;
    }
}
