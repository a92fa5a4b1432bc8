/*
 * Declares a Russian-default localized message built from a server name.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface InboundMailServerMessages extends Messages
{
    String toMailParams(String server);

}
