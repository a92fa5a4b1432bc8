/*
 * Wraps a native browser Blob as a JavaScript overlay, exposing only its byte size and MIME type.
 */
package com.google.gwt.user.client;

import com.google.gwt.core.client.JavaScriptObject;

public class Blob extends JavaScriptObject
{
    protected Blob() {}
    
    public final native double size() /*-{
        return this.size;
    }-*/;
    
    public final native String type() /*-{
        return this.type;
    }-*/;
    
}
