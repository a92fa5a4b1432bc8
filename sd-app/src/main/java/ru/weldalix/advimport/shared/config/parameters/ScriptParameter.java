/*
 * Parameter whose value is script text, with an optional mime-type attribute and a getter that
 * combines the two into a Script.
 */
package ru.weldalix.advimport.shared.config.parameters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.config.Parameter;
import ru.weldalix.core.shared.Script;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ScriptParameter extends Parameter
{
    private static final long serialVersionUID = -5300509600345137216L;
    private String mimeType;

    @XmlAttribute(name="mime-type", required=false)
    public String getMimeType()
    {
        // Null falls back to Groovy, so getScript below never passes a null language.
        if(null == mimeType) return "application/x-groovy";
        return mimeType;
    }
    
    /**
     * Left out of XML because it is derived; each call builds a new Script from the mime type and
     * the inherited value.
     */
    @XmlTransient
    public Script getScript()
    {
        return new Script(getMimeType(), getValue());
    }
    
    public void setMimeType(String mimeType) 
    {
        this.mimeType = mimeType;
    }
}
