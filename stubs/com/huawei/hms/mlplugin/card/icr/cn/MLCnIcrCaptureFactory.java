// Stand-in for Huawei ML Kit's ID-card capture (com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureFactory), which is
// not served here: a plain stand-in with the members used.
package com.huawei.hms.mlplugin.card.icr.cn;

public class MLCnIcrCaptureFactory {
    private static final MLCnIcrCaptureFactory INSTANCE = new MLCnIcrCaptureFactory();

    public static MLCnIcrCaptureFactory getInstance() {
        return INSTANCE;
    }

    public MLCnIcrCapture getIcrCapture(MLCnIcrCaptureConfig config) {
        return new MLCnIcrCapture();
    }
}
