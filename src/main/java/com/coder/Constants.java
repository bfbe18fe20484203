package com.coder;

import android.os.Environment;

/**
 * App-wide settings. Both server addresses below point at the backend stand-in on this machine
 * (loopback): urlRoot for the SOAP services, endPoint for the OSS-style picture store. These are
 * the settings to change to reach another backend. The backend stand-in reads these same values.
 */
public class Constants {
    // 本地图片文件夹（外部存储）
    public static final String PATH = Environment.getExternalStorageDirectory() + "/fouryear";

    // SOAP服务根地址，请求在后面加上服务名，如 "accountWs"
    public static final String urlRoot = "http://127.0.0.1:8088/services/";
    // SOAP服务命名空间
    public static final String nameSpace = "http://ws.fouryear.coder.com/";

    // OSS文件存储地址
    public static final String endPoint = "http://127.0.0.1:8089";
    // OSS访问密钥
    public static final String keyID = "standin-key-id";
    public static final String secret = "standin-key-secret";
}
