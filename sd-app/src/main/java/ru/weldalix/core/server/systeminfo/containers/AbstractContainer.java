/*
 * Base for system-info sections that gives every subclass an XML "title" attribute, resolved
 * through the injected message source.
 */
package ru.weldalix.core.server.systeminfo.containers;

import javax.inject.Inject;
import javax.xml.bind.annotation.XmlAttribute;

import ru.weldalix.core.server.systeminfo.SystemInfoContainer;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;

public abstract class AbstractContainer implements SystemInfoContainer, ITitled
{
    @Inject
    MessageFacade messages;

    @Override
    @XmlAttribute(name = "title")
    public String getTitle()
    {
        // The key is the runtime subclass's simple name, for example "RuntimeContainer", so each
        // subclass is looked up under its own key.
        return messages.getMessage(this.getClass().getSimpleName());
    }

}
