/*
 * Holds the settings for an image conversion: a decoder name, a file title, a MIME type and an
 * erase flag. JAXB reads each from an optional XML attribute through the getters and fills it back
 * through the matching setters.
 */
package ru.weldalix.advimport.shared.config.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ADImageConverter implements ConverterConfig
{
    private String decoder;
    /**
     * Title and MIME type start with these defaults. An attribute in the XML overrides them, and
     * when the attribute is absent the defaults stay.
     */
    private String title = "picture.jpg";
    private String mimeType = "image/jpg";
    private boolean eraseOld = false;

    @XmlAttribute(name = "decoder",required = false)
    public String getDecoder()
    {
        // With no decoder attribute the field stays null, so the getter reports "hex" instead and
        // the field itself is never changed.
        if (null == decoder)
        {
            return "hex";
        }
        return decoder;

    }

    @XmlAttribute(name = "mimeType",required = false)
    public String getMimeType()
    {
        return mimeType;
    }

    @XmlAttribute(name = "title",required = false)
    public String getTitle()
    {
        return title;
    }

    @XmlAttribute(name = "eraseOld",required = false)
    public boolean isEraseOld()
    {
        return eraseOld;
    }

    public void setDecoder(String decoder)
    {
        this.decoder = decoder;
    }

    public void setEraseOld(boolean eraseOld)
    {
        this.eraseOld = eraseOld;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
