/*
 * Gets PasteEvent dispatches registered under PasteEvent.getType().
 */
package com.google.gwt.user.client;

import com.google.gwt.event.shared.EventHandler;

public interface PasteHandler extends EventHandler {

    void onPaste(PasteEvent ev);
    
}
