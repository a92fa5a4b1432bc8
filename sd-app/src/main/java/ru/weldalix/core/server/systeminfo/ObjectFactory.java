/*
 * JAXB registry that creates SystemInfo instances.
 */
package ru.weldalix.core.server.systeminfo;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    SystemInfo createSystemInfo()
    {
        return new SystemInfo();
    }
}
