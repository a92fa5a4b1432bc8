/*
 * JAXB registry factory that creates empty LiveChatSettings instances for unmarshalling.
 */
package ru.weldalix.metainfo.shared.livechat;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{

    public LiveChatSettings createLiveChatSettings()
    {
        return new LiveChatSettings();
    }
}
