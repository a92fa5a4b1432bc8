package ru.weldalix.metainfo.shared.mobile;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB looks up this registry to create the root object.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Создаёт пустой {@link MobileSettings} для анмаршалинга.
     */
    public MobileSettings createMobileSettings()
    {
        return new MobileSettings();
    }
}
