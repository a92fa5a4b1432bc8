/*
 * Holds a script taken from the element's text content and an optional MIME type for that script.
 */
package ru.weldalix.advimport.shared.config.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ScriptConverter implements ConverterConfig
{
	private String mimeType;
	private String script;

	@XmlAttribute(name = "mime-type", required = false)
	public String getMimeType()
	{
		// With no mime-type attribute the getter reports application/x-groovy.
		if (null == mimeType)
		{
			return "application/x-groovy";
		}
		return mimeType;
	}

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
