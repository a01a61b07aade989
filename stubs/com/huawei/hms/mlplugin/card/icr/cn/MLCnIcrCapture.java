// Stand-in for Huawei ML Kit's ID-card capture (com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCapture), a camera and
// recognition device that is not served here: a plain stand-in. capture "recognises" the card described by the
// properties file named in the system property icr.card (keys: the eight MLCnIcrCaptureResult field names, UTF-8;
// absent keys stay null) and calls onSuccess; with no such file given it calls onCanceled, like a user backing out.
package com.huawei.hms.mlplugin.card.icr.cn;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class MLCnIcrCapture {
    public void capture(CallBack callBack, Context context) {
        String path = System.getProperty("icr.card");
        if (path == null || !new File(path).isFile()) {
            callBack.onCanceled();
            return;
        }
        Properties card = new Properties();
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(path).toPath()), StandardCharsets.UTF_8)) {
            card.load(reader);
        } catch (IOException e) {
            callBack.onCanceled();
            return;
        }
        MLCnIcrCaptureResult result = new MLCnIcrCaptureResult();
        result.name = card.getProperty("name");
        result.idNum = card.getProperty("idNum");
        result.sex = card.getProperty("sex");
        result.nation = card.getProperty("nation");
        result.birthday = card.getProperty("birthday");
        result.address = card.getProperty("address");
        result.authority = card.getProperty("authority");
        result.validDate = card.getProperty("validDate");
        callBack.onSuccess(result);
    }

    public interface CallBack {
        void onSuccess(MLCnIcrCaptureResult result);

        void onFailure(int retCode, Bitmap bitmap);

        void onCanceled();

        void onDenied();
    }
}
