/*
 * JAXB registry that creates empty AlertProcessorRule instances for unmarshalling.
 */
package ru.weldalix.monitoring.shared;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public AlertProcessorRule createAlertProcessorRule()
    {
        return new AlertProcessorRule();
    }
}
