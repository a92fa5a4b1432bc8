/*
 * Names the two source columns that supply a file's title and MIME type. Both attributes are
 * marked required for JAXB.
 */
package ru.weldalix.advimport.shared.config.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FileContentConverter implements ConverterConfig
{
	private String titleColumn;
	private String mimeTypeColumn;

    /**
     * The required flag shapes the generated schema. Without schema validation, a document missing
     * this attribute still unmarshals and leaves the field null.
     */
    @XmlAttribute(name = "mimeTypeColumn",required = true)
	public String getMimeTypeColumn()
	{
		return mimeTypeColumn;
	}

    @XmlAttribute(name = "titleColumn",required = true)
	public String getTitleColumn()
	{
		return titleColumn;
	}

	public void setMimeTypeColumn(String mimeTypeColumn)
	{
		this.mimeTypeColumn = mimeTypeColumn;
	}

	public void setTitleColumn(String titleColumn)
	{
		this.titleColumn = titleColumn;
	}

	
}
