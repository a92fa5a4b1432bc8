/*
 * Reads client settings that the host page places on window.settings and answers typed questions
 * about them. The values under correctJson are copied once, on first use, into a string map with
 * their double quotes stripped. Core root title and uuid are read straight from the page on every
 * call. A module check combines the module code with the core root uuid into a hex hash and looks
 * for that hash in the modules setting.
 */
package ru.weldalix.common.client.settings;

import com.google.common.collect.Maps;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONObject;

import java.util.Map;

import javax.inject.Singleton;

import ru.weldalix.core.shared.utils.ObjectUtils;

@Singleton
public class SharedSettingsClientServiceImpl implements SharedSettingsClientService
{
    private Map<String, String> settings;

    @Override
    public String getApplicationServer()
    {
        return getSettings().get("applicationServer");
    }

    @Override
    public native String getCoreRootTitle() /*-{
        return $wnd.settings.coreRoot.title;
    }-*/;

    @Override
    public native String getCoreRootUuid() /*-{
        return $wnd.settings.coreRoot.uuid;
    }-*/;

    @Override
    public Boolean isCmdbEnabled()
    {
        // A missing key yields null, which parseBoolean reads as false.
        return Boolean.parseBoolean(getSettings().get("cmdbEnabled"));
    }

    @Override
    public Boolean isCtiEnabled()
    {
        return Boolean.parseBoolean(getSettings().get("ctiEnabled"));
    }

    @Override
    public boolean isModuleInstalled(String module)
    {
        String hash = getModuleHashCode(module);
        // This is a substring test on the modules string, not a match against a parsed list.
        return getSettings().get("modules").contains(hash);
    }

    private void ensureInitialized()
    {
        if (settings != null)
        {
            return;
        }
        settings = Maps.newHashMap();
        JSONObject jsonObj = new JSONObject(getSettingsNative());
        if (jsonObj != null)
        {
            for (String key : jsonObj.keySet())
            {
                // Stripping the quotes turns a JSON string such as "true" into bare true, which
                // parseBoolean accepts.
                String value = jsonObj.get(key).toString().replace("\"", "");
                settings.put(key, value);
            }
        }
    }

    private String getModuleHashCode(String code)
    {
        Integer hash = ObjectUtils.hashCode(code, getCoreRootUuid());
        return Integer.toHexString(hash);
    }

    private Map<String, String> getSettings()
    {
        ensureInitialized();
        return settings;
    }

    private native static JavaScriptObject getSettingsNative() /*-{
        return ($wnd.settings).correctJson
    }-*/;

}
