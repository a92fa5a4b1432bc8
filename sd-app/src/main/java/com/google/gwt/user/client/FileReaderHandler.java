/*
 * Callback that gets each FileReader load or error event, or an event object built by hand.
 */
package com.google.gwt.user.client;

public interface FileReaderHandler 
{
    void onEvent(FileReaderEvent ev);
}
