/*
 * Default way to read a pasted image: it takes the first image item from the clipboard data and
 * reads it with a browser FileReader, which delivers a data URL to the handler.
 */
package com.google.gwt.user.client.impl;

import com.google.gwt.user.client.Blob;
import com.google.gwt.user.client.ClipboardData;
import com.google.gwt.user.client.FileReader;
import com.google.gwt.user.client.FileReaderHandler;

public class ClipboardDataImpl 
{
    
    public void install() 
    {
    }
    
    public void readImageAsDataURL(ClipboardData ev, final FileReaderHandler handler) 
    {
        Blob blob = ev.getImageAsBlob();
        // When there is no image, or no FileReader, the handler is never called; the method just
        // returns.
        if (blob == null)
            return;
        
        if (!FileReader.isSupported()) return;

        FileReader fr = FileReader.create();
        // One handler gets both load and error events, so it has to check the error code itself.
        fr.setOnLoad(handler);
        fr.setOnError(handler);
        fr.readAsDataURL(blob);

    }
    
}
