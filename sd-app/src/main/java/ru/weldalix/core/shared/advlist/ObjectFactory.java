/*
 * JAXB registry that creates empty AdvListProperties instances for unmarshalling.
 */
package ru.weldalix.core.shared.advlist;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
	AdvListProperties createAdvListProperties()
	{
		return new AdvListProperties();
	}
}
