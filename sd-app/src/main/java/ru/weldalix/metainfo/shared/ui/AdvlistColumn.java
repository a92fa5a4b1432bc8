/*
 * A column of an advanced list, identified by an attribute code and the code of the presentation
 * that displays it; either code may be null. Equality and hashing use both codes, so one attribute
 * shown with two presentations gives two distinct columns. ATTR_CODE_EXTRACTOR lets Guava
 * collection helpers map columns to their attribute codes. XML writes attr-code before
 * presentation-code.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Function;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.autobean.wrappers.IListColumn;
import ru.weldalix.core.shared.utils.ObjectUtils;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "AdvlistColumn", propOrder = {"attrCode", "presentationCode"})
public class AdvlistColumn implements IsSerializable, Serializable, IListColumn
{
    // Returns each column's attribute code, or null for a column that has none.
    public static Function<AdvlistColumn, String> ATTR_CODE_EXTRACTOR = new Function<AdvlistColumn, String>()
    {
        @Override
        public String apply(AdvlistColumn input)
        {
            return input.getAttrCode();
        }
    };

    // The fixed serialVersionUID keeps Java serialization of this class stable across rebuilds.
    private static final long serialVersionUID = -6317381767809646341L;
    @CheckForNull
    private String attrCode;
    @CheckForNull
    private String presentationCode;

    /**
     * Создаёт колонку. Значения {@link AdvlistColumn#attrCode} и {@link AdvlistColumn#presentationCode} должны быть
     * заданы посредством {@link AdvlistColumn#setAttrCode(String)} и
     * {@link AdvlistColumn#setPresentationCode(String)}.
     */
    public AdvlistColumn()
    {
    }
    /**
     * Создаёт колонку. Значение {@link AdvlistColumn#presentationCode} должно быть задано посредством
     * {@link AdvlistColumn#setPresentationCode(String)}.
     */
    public AdvlistColumn(String attrCode)
    {
        this.attrCode = attrCode;
    }
    

    /**
     * Создаёт колонку для advlist'а.
     */
    public AdvlistColumn(@Nullable String attrCode, @Nullable String presentationCode)
    {
        this.attrCode = attrCode;
        this.presentationCode = presentationCode;
    }

    @Override
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof AdvlistColumn))
        {
            return false;
        }

        AdvlistColumn column = (AdvlistColumn)o;

        // Both codes must match: columns ("title", "string") and ("title", "text") are not equal.
        return ObjectUtils.equals(attrCode, column.attrCode)
                && ObjectUtils.equals(presentationCode, column.presentationCode);
    }

    /**
     * Код атрибута
     */
    @Override
    @CheckForNull
    @XmlElement(name = "attr-code")
    public String getAttrCode()
    {
        return attrCode;
    }

    /**
     * Код презентации, используемой для отображения атрибута.
     */
    @Override
    @CheckForNull
    @XmlElement(name = "presentation-code")
    public String getPresentationCode()
    {
        return presentationCode;
    }

    @Override
    public int hashCode()
    {
        // The hash is built from the same two codes that equals compares.
        return ObjectUtils.hashCode(attrCode, presentationCode);
    }

    public void setAttrCode(String attrCode)
    {
        this.attrCode = attrCode;
    }

    public void setPresentationCode(String presentationCode)
    {
        this.presentationCode = presentationCode;
    }

}
