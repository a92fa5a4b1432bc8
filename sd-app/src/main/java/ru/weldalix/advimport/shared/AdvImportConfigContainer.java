/*
 * Wraps a raw configuration string so JAXB writes it as the text content of its element and GWT
 * RPC can carry it.
 */
package ru.weldalix.advimport.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "configContainer", propOrder = { "config" })
public class AdvImportConfigContainer implements IsSerializable
{
    private String config;

    // JAXB and GWT serialization both need this no-argument constructor.
    public AdvImportConfigContainer()
    {

    }

    public AdvImportConfigContainer(String config)
    {
        this.config = config;
    }

    // XmlValue makes the string the element's text instead of a child element.
    @XmlValue
    public String getConfig()
    {
        return config;
    }

    public void setConfig(String config)
    {
        this.config = config;
    }
}
