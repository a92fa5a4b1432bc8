/*
 * JAXB object factory that creates empty AdvlistSettings when unmarshalling.
 */
package ru.weldalix.objectlist.shared.advlist;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    AdvlistSettings createContainer()
    {
        return new AdvlistSettings();
    }
}
