/*
 * Address of the app update descriptor file on the update server.
 */
package com.example.module.main;

/**
 * 路径管理类
 */

public class UrlConfigs {
   public static final String UPDATEURL = "https://update.learning-platform.example:8080/update/app/androidupdate.ini";
}
