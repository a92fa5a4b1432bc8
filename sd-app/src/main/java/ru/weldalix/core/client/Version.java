package ru.weldalix.core.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Информация о версии продукта.
 */
public class Version extends JavaScriptObject
{
    protected Version()
    {
    }

    public final native String getBuildNumber() /*-{ return this.buildNumber; }-*/;

    public final native String getBuildTime() /*-{ return this.buildTime; }-*/;

    public final native String getFullVersion() /*-{ return this.fullVersion; }-*/;

    public final native String getVersion() /*-{ return this.version; }-*/;
}
