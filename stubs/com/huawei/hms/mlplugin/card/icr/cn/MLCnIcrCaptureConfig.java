// Stand-in for Huawei ML Kit's ID-card capture (com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureConfig), which is
// not served here: a plain stand-in with the members used; the capture stand-in reads no setting from it.
package com.huawei.hms.mlplugin.card.icr.cn;

public class MLCnIcrCaptureConfig {
    private MLCnIcrCaptureConfig() {
    }

    public static class Factory {
        public Factory setFront(boolean front) {
            return this;
        }

        public MLCnIcrCaptureConfig create() {
            return new MLCnIcrCaptureConfig();
        }
    }
}
