// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.utility.AppConfig:
// the SDK settings, read from assets/quicksdk.xml (<resources><string name="k">v</string>...</resources>).
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class AppConfig {
    private static final String TAG = "quicksdk.config";
    private static final AppConfig instance = new AppConfig();

    private final HashMap<String, String> values = new HashMap<String, String>();

    public static AppConfig getInstance() {
        return instance;
    }

    public synchronized void load(Context context) {
        values.clear();
        InputStream in = null;
        try {
            in = context.getAssets().open("quicksdk.xml");
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            NodeList nodes = document.getElementsByTagName("string");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                values.put(element.getAttribute("name"), element.getTextContent());
            }
        } catch (Exception e) {
            Log.e(TAG, "load quicksdk.xml failed", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // null when the key is missing
    public synchronized String getConfigValue(String key) {
        return values.get(key);
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }

    public String getProductKey() {
        return getConfigValue("product_key");
    }

    public int getChannelType() {
        try {
            return Integer.parseInt(getConfigValue("channel_type").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
