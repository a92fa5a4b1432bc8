/*
 * Overlays a browser storage event object and reads its key, newValue, oldValue and url properties
 * straight from JavaScript.
 */
package ru.weldalix.core.client;

import com.google.gwt.core.client.JavaScriptObject;

public class NativeStorageEvent extends JavaScriptObject
{
    /**
     * Overlay types are never built with new; instances come from JavaScript, hence the empty
     * protected constructor.
     */
    protected NativeStorageEvent()
    {
    }

    public final native String getKey()
    /*-{
        return this.key;
    }-*/;

    public final native String getNewValue()
    /*-{
        return this.newValue;
    }-*/;

    public final native String getOldValue()
    /*-{
        return this.oldValue;
    }-*/;

    public final native String getUrl()
    /*-{
        return this.url;
    }-*/;
}
