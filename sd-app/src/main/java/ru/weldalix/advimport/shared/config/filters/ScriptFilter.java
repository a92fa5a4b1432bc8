/*
 * Filter rule given as a script: the element text becomes the script body, and an optional
 * mime-type attribute names the script language.
 */
package ru.weldalix.advimport.shared.config.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ScriptFilter implements AbstractFilter
{
    private String mimeType;
    private String script;

    @XmlAttribute(name = "mime-type", required = false)
    public String getMimeType()
    {
        // With no mime type set, the getter reports Groovy, so marshalling writes this default
        // back out as an explicit attribute.
        if (null == mimeType) return "application/x-groovy";
        return mimeType;
    }

    /**
     * Правило обработки данных в виде текста скрипта.
     */
    @XmlValue
    public String getScript()
    {
        return script;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setScript(String script)
    {
        this.script = script;
    }
}
