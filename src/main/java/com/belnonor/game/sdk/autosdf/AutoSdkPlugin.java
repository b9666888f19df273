/*
 * Locates the platform SDK implementation named in the bundled asset sboran_sdk_plugin_config.xml
 * and creates it by reflection. init parses the asset into an AutoSdfPluginConfig held by the
 * shared instance, and getAutoPlatformSdk turns the stored class name into an IPlatformSdk object.
 * Without a prior successful init, getAutoPlatformSdk returns null; parse and loading failures are
 * logged and also give null.
 */
package com.belnonor.game.sdk.autosdf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.platform.IPlatformSdk;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AutoSdkPlugin {

    private static AutoSdkPlugin mInstance;

    /**
     * Stays null until a read succeeds, so init may be retried after a failure.
     */
    private AutoSdfPluginConfig mAutoSdfPluginConfig;

    /**
     * Single shared instance, created on first request with a lock around the creation.
     */
    public static AutoSdkPlugin getInstance() {
        if (mInstance == null) {
            synchronized (AutoSdkPlugin.class) {
                if (mInstance == null) {
                    mInstance = new AutoSdkPlugin();
                }
            }
        }
        return mInstance;
    }

    /**
     * Scans only the root element's direct children and stops at the first pluginImplName,
     * returning its first child's text, e.g.
     * <root><pluginImplName>a.b.Impl</pluginImplName></root> gives a.b.Impl. If no such element
     * exists the config comes back with a null name; if the asset is missing, the XML is malformed
     * or the element has no text, the exception is logged and null is returned.
     */
    private AutoSdfPluginConfig readConfig2Obj(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("sboran_sdk_plugin_config.xml");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            Element rootElement = doc.getDocumentElement();
            NodeList childNodes = rootElement.getChildNodes();
            AutoSdfPluginConfig config = new AutoSdfPluginConfig();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node item = childNodes.item(i);
                String nodeName = item.getNodeName();
                if ("pluginImplName".equals(nodeName)) {
                    config.setPluginImplName(item.getFirstChild().getNodeValue());
                    break;
                }
            }
            Log.i(SdkManager.SboRanSdkTag, "AutoSdkPlugin > readConfig2Obj() > AutoSdfPluginConfig = " + config);
            return config;
        } catch (Exception e) {
            Log.i(SdkManager.SboRanSdkTag, "AutoSdkPlugin > readConfig2Obj() e = " + e.toString());

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Creates a new object through the no-argument constructor on each call, so separate calls do
     * not share an instance.
     */
    public IPlatformSdk getAutoPlatformSdk() {
        if (mAutoSdfPluginConfig == null) {
            Log.i(SdkManager.SboRanSdkTag, "不存在第三方");
            return null;
        }
        Log.i(SdkManager.SboRanSdkTag, "存在第三方");
        String pluginImplName = mAutoSdfPluginConfig.getPluginImplName();
        Log.i(SdkManager.SboRanSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > pluginImplName = " + pluginImplName);
        // Null or empty names skip loading and fall through to null.
        if (!TextUtils.isEmpty(pluginImplName)) {
            // Only Exception is caught here, so a missing class, an inaccessible constructor or a
            // failed cast to IPlatformSdk give null, while an Error thrown during class loading
            // reaches the caller.
            try {
                Class<?> platformSdkImpl = Class.forName(pluginImplName);
                Log.i(SdkManager.SboRanSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > platformSdkImpl(Class) = " + platformSdkImpl);
                try {
                    return (IPlatformSdk) platformSdkImpl.newInstance();
                } catch (InstantiationException e) {
                    Log.i(SdkManager.SboRanSdkTag, "crash e = " + e.toString());
                }
            } catch (Exception e) {
                Log.i(SdkManager.SboRanSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > e = " + e.toString());
            }
        }
        return null;
    }

    /**
     * Parses the asset only while no config is held; must precede getAutoPlatformSdk.
     */
    public void init(Context context) {
        if (mAutoSdfPluginConfig == null) {
            mAutoSdfPluginConfig = readConfig2Obj(context);
        }
    }

}
