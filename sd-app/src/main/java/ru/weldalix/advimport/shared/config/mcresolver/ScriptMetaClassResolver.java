/*
 * Metaclass resolver given as a script. The body comes from the element text and the language from
 * an optional mime-type attribute, mapped the same way as the script filter.
 */
package ru.weldalix.advimport.shared.config.mcresolver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ScriptMetaClassResolver implements AbstractMetaClassResolver
{
    private String script;
    private String mimeType;

    @XmlAttribute(name="mime-type", required=false)
    public String getMimeType()
    {
        // A null mime type reads as Groovy, so an element without the attribute still yields a
        // language and is written back with it.
        if(null == mimeType) return "application/x-groovy";
        return mimeType;
    }

    /**
     * Скрипт, выгружаемый как значение элемента
     * @return - текст скрипта в виде строки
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
