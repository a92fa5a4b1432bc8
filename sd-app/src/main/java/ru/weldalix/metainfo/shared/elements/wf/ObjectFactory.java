/*
 * JAXB registry whose factory methods create empty EdgeModel and VertexModel instances for a JAXB
 * context.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public ObjectFactory()
    {
    }

    public EdgeModel createEdgeModel()
    {
        return new EdgeModel();
    }

    public VertexModel createVertexModel()
    {
        return new VertexModel();
    }

}
