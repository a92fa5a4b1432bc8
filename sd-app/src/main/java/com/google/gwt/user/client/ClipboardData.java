package com.google.gwt.user.client;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.impl.ClipboardDataImpl;

/**
 * Overlay of the browser's clipboard data object handed to paste handlers.
 */
public class ClipboardData extends JavaScriptObject
{
    
    /**
     * Holder class so the deferred-binding implementation is created on first image read, not when
     * the overlay class loads.
     */
    private static class Inner 
    {
        private static final ClipboardDataImpl impl = GWT.create(ClipboardDataImpl.class);
    }
    
    protected ClipboardData() {}
    
    /**
     * An empty string from the browser is returned as null, so callers can test one value for "no
     * data in this format".
     */
    public final native Object getData(String format) /*-{
        var res = this.getData(format);
   	return res == "" ? null : res;
    }-*/;
    
    /**
     * Returns the first item whose type contains "image"; getAsFile is preferred, getAsBlob is the
     * fallback. Null when no item matches.
     */
    public final native Blob getImageAsBlob() /*-{
        var a = this.items;
        for (var i=0;i<a.length;i++){
            var n = a[i];
            if (/image/.test(n.type)){
                return n.getAsFile ? n.getAsFile() : n.getAsBlob();
            }
        }
        return null;
    }-*/;
    
    /**
     * Copies the types list into a plain array; assignment by length is used where push is
     * missing.
     */
    public final native JsArrayString getTypes() /*-{
        var a = { res: [] };
        var fun = a.res.push ? 
            function(s){a.res.push(s)} : function(s){a.res[a.res.length] = s};
        this.types.forEach(fun);
        return a.res;
    }-*/;
    
    /**
     * Work goes to the per-browser implementation; the handler may never be called if no image or
     * reader is available.
     */
    public final void readImageAsDataURL(FileReaderHandler handler) 
    {
        Inner.impl.readImageAsDataURL(this, handler);
    }
    
    public final native void setData(String format, Object data) /*-{
        this.setData(format, data);
    }-*/;
}
