/*
 * Pairs a language code with a text value, bound to XML by field so that lang becomes an attribute
 * and value becomes the element text; equality, hashing and toString all use both fields.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Function;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Строка на одном языке. В XML: {@code <title lang="ru">значение</title>}
 */
@SuppressWarnings("serial")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocalizedString", propOrder = { "value" })
public class LocalizedString implements IsSerializable, Serializable
{
    /**
     * Извлекает язык строки
     */
    public static final Function<LocalizedString, String> LANG_EXTRACTOR = new Function<LocalizedString, String>()
    {
        @Override
        public String apply(LocalizedString input)
        {
            // Null-safe: a null element maps to a null language instead of throwing, so the
            // extractor can run over lists that contain nulls.
            return input == null ? null : input.getLang();
        }
    };

    @XmlAttribute(name = "lang")
    private String lang;

    @XmlValue
    private String value;

    public LocalizedString()
    {
    }

    /**
     * @param lang код языка, например "ru"
     * @param value значение
     */
    public LocalizedString(String lang, String value)
    {
        this.lang = lang;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Uses exact class comparison, so an instance of a subclass is never equal to a plain
        // LocalizedString, even with the same fields.
        if (obj == null || !getClass().equals(obj.getClass()))
        {
            return false;
        }
        LocalizedString other = (LocalizedString)obj;
        return (lang == null ? other.lang == null : lang.equals(other.lang))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    public String getLang()
    {
        return lang;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public int hashCode()
    {
        // Both fields null gives (31 + 0) * 31 + 0 = 961; a null field counts as 0, which matches
        // the null handling in equals.
        int res = 31 + (lang == null ? 0 : lang.hashCode());
        return res * 31 + (value == null ? 0 : value.hashCode());
    }

    public void setLang(String lang)
    {
        this.lang = lang;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        // Nulls print as text; for example, lang ru with a null value gives ru:null.
        return lang + ":" + value;
    }
}
