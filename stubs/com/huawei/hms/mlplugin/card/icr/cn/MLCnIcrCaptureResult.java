// Stand-in for Huawei ML Kit's ID-card capture (com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureResult), which is
// not served here: a plain stand-in with the eight fields read.
package com.huawei.hms.mlplugin.card.icr.cn;

public class MLCnIcrCaptureResult {
    public String name;
    public String idNum;
    public String sex;
    public String nation;
    public String birthday;
    public String address;
    public String authority;
    public String validDate;
}
