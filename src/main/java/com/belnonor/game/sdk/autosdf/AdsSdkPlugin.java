/*
 * Finds and creates the advertising SDK implementation named in the bundled asset
 * sboran_ads_plugin_config.xml. init reads that asset into an AdsSdkPluginConfig held by the
 * shared instance. getAdsPlatformSdk then loads the named class by reflection and returns it as an
 * IAdvertisingSdk. init must run first, or getAdsPlatformSdk returns null, and every failure along
 * the way is logged and turned into a null result instead of being thrown.
 */
package com.belnonor.game.sdk.autosdf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.advertising.IAdvertisingSdk;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdsSdkPlugin {
    /**
     * Null until init reads the asset successfully; a failed read leaves it null, so a later init
     * call tries again.
     */
    private AdsSdkPluginConfig mAdsSdfPluginConfig;

    private static AdsSdkPlugin mInstance;
    /**
     * Lazily creates the single shared instance, taking the lock only while none exists yet.
     */
    public static AdsSdkPlugin getInstance() {
        if (mInstance == null) {
            synchronized (AdsSdkPlugin.class) {
                if (mInstance == null) {
                    mInstance = new AdsSdkPlugin();
                }
            }
        }
        return mInstance;
    }


    /**
     * Keeps the text of the first direct child of the root element named pluginImplName, e.g. a
     * root holding <pluginImplName>a.b.Impl</pluginImplName> gives a.b.Impl, and nested elements
     * are not searched. With no such child the config is returned with a null name; a missing
     * asset, a parse error or a pluginImplName element with no text to read ends in the catch and
     * yields null.
     */
    private AdsSdkPluginConfig readConfig2Obj(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("sboran_ads_plugin_config.xml");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            Element rootElement = doc.getDocumentElement();
            NodeList childNodes = rootElement.getChildNodes();
            AdsSdkPluginConfig config = new AdsSdkPluginConfig();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node item = childNodes.item(i);
                String nodeName = item.getNodeName();
                if ("pluginImplName".equals(nodeName)) {
                    config.setPluginImplName(item.getFirstChild().getNodeValue());
                    break;
                }
            }
            Log.i(SdkManager.SboRanSdkTag, "AdsSdkPlugin > readConfig2Obj() > AdsSdkPluginConfig = " + config);
            return config;
        } catch (Exception e) {
            Log.i(SdkManager.SboRanSdkTag, "AdsSdkPlugin > readConfig2Obj() e = " + e.toString());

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
     * Each call builds a new object through the class's no-argument constructor, so repeated calls
     * give distinct instances.
     */
    public IAdvertisingSdk getAdsPlatformSdk() {
        if (mAdsSdfPluginConfig == null) {
            Log.i(SdkManager.SboRanSdkTag, "不存在第三方ads渠道");
            return null;
        }
        Log.i(SdkManager.SboRanSdkTag, "存在第三方ads渠道");
        String pluginImplName = mAdsSdfPluginConfig.getPluginImplName();
        Log.i(SdkManager.SboRanSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > pluginImplName = " + pluginImplName);
        // A null or empty name returns null without trying to load anything.
        if (!TextUtils.isEmpty(pluginImplName)) {
            try {
                // Throwable is caught around the lookup, so an unknown class name, an inaccessible
                // constructor, a class that is not an IAdvertisingSdk or an error raised while
                // loading the class all end in null.
                Class<?> platformSdkImpl = Class.forName(pluginImplName);
                Log.i(SdkManager.SboRanSdkTag, "AdsSdkPlugin > getAdsPlatformSdk() > platformSdkImpl(Class) = " + platformSdkImpl);
                try {
                    return (IAdvertisingSdk) platformSdkImpl.newInstance();
                } catch (InstantiationException e) {
                    Log.i(SdkManager.SboRanSdkTag, "crash e = " + e.toString());
                }
            } catch (Throwable e) {
                Log.i(SdkManager.SboRanSdkTag, "AdsSdkPlugin > getAdsPlatformSdk() > e = " + e.toString());
            }
        }
        return null;
    }

    /**
     * Reads the asset only while no config is held; call it with any Context before
     * getAdsPlatformSdk.
     */
    public void init(Context context) {
        if (mAdsSdfPluginConfig == null) {
            mAdsSdfPluginConfig = readConfig2Obj(context);
        }
    }

}
