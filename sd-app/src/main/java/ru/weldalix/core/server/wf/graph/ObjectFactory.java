/*
 * JAXB registry that creates empty GraphModelValue instances.
 */
package ru.weldalix.core.server.wf.graph;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
	public GraphModelValue createGraphModelValue()
	{
		return new GraphModelValue();
	}
}
