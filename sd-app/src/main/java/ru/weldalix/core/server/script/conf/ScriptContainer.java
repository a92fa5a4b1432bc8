/*
 * Pairs a script body with its checksum for XML: the body becomes the text content of the element
 * and the checksum an attribute on it. create builds a filled instance in one call, and toString
 * renders the body followed by the checksum in brackets, so body x with checksum c gives "x [c]".
 */
package ru.weldalix.core.server.script.conf;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlType(name = "scriptContainer")
public class ScriptContainer
{
    private String body;
    private String checksum;

    public static ScriptContainer create(String script, String checksum)
    {
        ScriptContainer result = new ScriptContainer();
        result.setBody(script);
        result.setChecksum(checksum);
        return result;
    }

    @XmlValue
    public String getBody()
    {
        return body;
    }

    @XmlAttribute
    public String getChecksum()
    {
        return checksum;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setChecksum(String checksum)
    {
        this.checksum = checksum;
    }

    @Override
    public String toString()
    {
        return getBody() + " [" + getChecksum() + "]";
    }
}
