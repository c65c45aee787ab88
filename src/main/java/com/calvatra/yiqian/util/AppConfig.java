/*
 * Holds one process-wide string value in a lazily created singleton, plus a static int flag shared
 * by all code.
 */
package com.calvatra.yiqian.util;

public class AppConfig {

    private static AppConfig instance;

    public static int flag = 0;
    private String value = "";

    public static AppConfig getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void reset(String defaultValue) {
    }

}
