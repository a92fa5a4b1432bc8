/*
 * Form for creating an inbound mail server; it reuses the shared inbound server form and only sets
 * an "adding" caption before the shared refresh runs.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;

/**
 * Formpresenter to create new inbound mail server
 */
public class AddInboundMailServerFormPresenter extends InboundMailServerFormPresenter
{

    @Inject
    public AddInboundMailServerFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        getDisplay().setCaptionText(messages.connectionAdding());
        super.refreshDisplay();
    }
}
