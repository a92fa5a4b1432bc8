package com.google.gwt.user.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Overlay of the browser FileReader; get instances through create, after checking isSupported.
 */
public class FileReader extends JavaScriptObject
{
    public static native FileReader create() /*-{
        return new $wnd.FileReader();
    }-*/;
    
    /**
     * False where the window has no FileReader constructor; create would fail there.
     */
    public static native boolean isSupported() /*-{
        return $wnd.FileReader !== undefined;
    }-*/;
    
    protected FileReader() {}
    
    public final native void abort() /*-{
        this.abort();
    }-*/;
    
    public final native void readAsArrayBuffer(Blob blob) /*-{
        this.readAsArrayBuffer(blob);
    }-*/;
    
    public final native void readAsBinaryString(Blob blob) /*-{
        this.readAsBinaryString(blob);
    }-*/;
    
    public final native void readAsDataURL(Blob blob) /*-{
        this.readAsDataURL(blob);
    }-*/;
    
    public final native void readAsText(Blob blob) /*-{
        this.readAsText(blob);
    }-*/;
    
    public final native void readAsText(Blob blob, String encoding) /*-{
        this.readAsText(blob, encoding);
    }-*/;
    
    /**
     * The handler receives the reader itself, not the DOM event, so FileReaderEvent getters that
     * read target find nothing for this path.
     */
    public final native void setOnError(FileReaderHandler handler) /*-{
        this.onerror = function()
        {
            handler.@com.google.gwt.user.client.FileReaderHandler::onEvent(Lcom/google/gwt/user/client/FileReaderEvent;)(this);
        };
    }-*/;
    
    /**
     * Unlike setOnError, the DOM load event is passed as the event argument.
     */
    public final native void setOnLoad(FileReaderHandler handler) /*-{
        this.onload = function(e)
        {
            handler.@com.google.gwt.user.client.FileReaderHandler::onEvent(Lcom/google/gwt/user/client/FileReaderEvent;)(e);
        };
    }-*/;
}
