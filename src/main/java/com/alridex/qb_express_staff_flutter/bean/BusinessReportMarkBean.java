/*
 * Holds a face count, a display date and a warning face count, all kept as strings with plain
 * getters and setters. Nothing here parses or validates them, so a caller that needs numbers must
 * convert them.
 */
package com.alridex.qb_express_staff_flutter.bean;

public class BusinessReportMarkBean {

    private String faceNum;
    private String showDate;
    private String warningFaceNum;

    public String getFaceNum() {
        return faceNum;
    }

    public String getShowDate() {
        return showDate;
    }

    public String getWarningFaceNum() {
        return warningFaceNum;
    }

    public void setFaceNum(String faceNum) {
        this.faceNum = faceNum;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public void setWarningFaceNum(String warningFaceNum) {
        this.warningFaceNum = warningFaceNum;
    }
}
