/*
 * Converts PresentationType to and from its code string for JAXB, passing null through unchanged
 * in both directions.
 */
package ru.weldalix.metainfo.shared.mobile;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class PresentationTypeXmlAdapter
    extends XmlAdapter<String, PresentationType>
{

    @Override
    public String marshal(PresentationType v)
        throws Exception
    {
        return v == null ? null : v.getCode();
    }

    @Override
    public PresentationType unmarshal(String v)
        throws Exception
    {
        // An unknown code fails inside getByCode, so unmarshalling of that value throws.
        return v == null ? null : PresentationType.getByCode(v);
    }

}
