/*
 * Holds one shared Properties object loaded from a stream and derives m_bCheckNetwork from it on
 * each load.
 */
package com.school.sweettits;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings from assets/config.ini, read as properties. MainActivity loads it before the update
 * check: CheckNetwork=1 turns the network check on, IsHandleUpdateAPK other than 0 turns the
 * update check on.
 */
public class config {
    private static config instance;
    private final Properties properties = new Properties();
    public boolean m_bCheckNetwork = false;

    public static config GetInstance() {
        if (instance == null) {
            instance = new config();
        }
        return instance;
    }

    public void init(InputStream in) {
        // Cleared first so that a reload drops keys the new file lacks. A null stream leaves no
        // keys, so CheckNetwork reads "0".
        properties.clear();
        if (in != null) {
            try {
                properties.load(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        m_bCheckNetwork = "1".equals(getProperty("CheckNetwork", "0"));
    }

    public String getProperty(String key, String defaultValue) {
        // Values are trimmed, so "CheckNetwork=1 " still reads "1".
        return properties.getProperty(key, defaultValue).trim();
    }
}
