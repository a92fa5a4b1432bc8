/*
 * Adapts the DOM paste event to GWT's DomEvent system so widgets can register PasteHandler
 * instances. The shared TYPE names the "paste" event and holds the prototype instance, and
 * getClipboardData reads the underlying native event.
 */
package com.google.gwt.user.client;

import com.google.gwt.event.dom.client.DomEvent;

public class PasteEvent extends DomEvent<PasteHandler> {

    private static final DomEvent.Type<PasteHandler> TYPE = new DomEvent.Type<PasteHandler>("paste", new PasteEvent());

    public static DomEvent.Type<PasteHandler> getType() {
        return TYPE;
    }
    
    protected PasteEvent() {}

    @Override
    public final DomEvent.Type<PasteHandler> getAssociatedType() {
        return TYPE;
    }

    /**
     * Yields null instead of undefined when the native paste event carries no clipboardData.
     */
    public final native ClipboardData getClipboardData() /*-{
		var evt = this.@com.google.gwt.event.dom.client.DomEvent::getNativeEvent()();
		return evt.clipboardData || null;
	}-*/;

    @Override
    protected void dispatch(PasteHandler handler) {
        handler.onPaste(this);
    }
    
}
