// Stand-in for Huawei ML Kit's ID-card capture (com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureConfig), which is
// not served here: a plain stand-in holding which side of the card is captured.
package com.huawei.hms.mlplugin.card.icr.cn;

public class MLCnIcrCaptureConfig {
    private final boolean front;

    private MLCnIcrCaptureConfig(boolean front) {
        this.front = front;
    }

    public static class Factory {
        private boolean front = true;

        public Factory setFront(boolean front) {
            this.front = front;
            return this;
        }

        public MLCnIcrCaptureConfig create() {
            return new MLCnIcrCaptureConfig(front);
        }
    }
}
