package ru.weldalix.core.shared.interfacesettings;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB object factory for {@link InterfaceSettings}.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Called by JAXB to create InterfaceSettings, whose no-argument constructor is
     * package-private.
     */
    InterfaceSettings createInterfaceSettings()
    {
        return new InterfaceSettings();
    }
}
