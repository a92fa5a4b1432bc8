package com.google.gwt.user.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Overlay over whatever object a handler is given: a DOM-style event with target, a plain object
 * with error, or null.
 */
public class FileReaderEvent extends JavaScriptObject
{
    protected FileReaderEvent() {}
    
    public final native JavaScriptObject getError() /*-{
        return this.error;
    }-*/;
    
    /**
     * With a target, reads target.error.code; without one, reads error.code; null when neither
     * exists.
     */
    public final native String getErrorCode() /*-{
        return this.target ? this.target.error && this.target.error.code : (this.error ? this.error.code : null);
    }-*/;
    
    /**
     * Null unless target.result is a string, e.g. for ArrayBuffer reads.
     */
    public final native String getStringResult() /*-{
        var res = this.target ? this.target.result : null;
        return typeof res == 'string' ? res : null;
    }-*/;
    
}
