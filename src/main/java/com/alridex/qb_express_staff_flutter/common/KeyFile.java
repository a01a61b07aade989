/*
 * Public, reassignable static fields for the player's key pair and two sample FLV stream
 * addresses.
 */
package com.alridex.qb_express_staff_flutter.common;

public class KeyFile {

    public static String mCUCPlayerAK = "";

    public static String mCUCPlayerSK = "";

    /**
     * The .flv suffix sits before the query string, so startPlay's endsWith(".flv") check
     * classifies these addresses as not live.
     */
    public static String testPlayUrlAddress1 = "https://vsp41001play.cucloud.cn:8083/STREAM_ID/CHANNEL_ID_1.flv?sms=YOUR_SMS_TOKEN&codeType=H265&version=20250310101218.175";
    public static String testPlayUrlAddress2 = "https://vsp41001play.cucloud.cn:8083/STREAM_ID/CHANNEL_ID_2.flv?sms=YOUR_SMS_TOKEN&codeType=H265&version=20250312171718.317";

}
