/*
 * Filter rule read from XML that holds one column name in the required column attribute; JAXB
 * fills it through the setter and reads it back through the getter.
 */
package ru.weldalix.advimport.shared.config.filters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ColumnNotEmptyFilter implements AbstractFilter
{
    private String column;

    @XmlAttribute(name = "column", required = true)
    public String getColumn()
    {
        return column;
    }

    public void setColumn(String column)
    {
        this.column = column;
    }
}
