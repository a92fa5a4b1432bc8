package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * <p>
 * Java class for Catalog complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="Catalog">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="title" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;simpleContent>
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *                 &lt;attribute name="language" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/extension>
 *             &lt;/simpleContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="description" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;simpleContent>
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *                 &lt;attribute name="language" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/extension>
 *             &lt;/simpleContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="code" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlType(name = "Catalog",
         propOrder = {"title", "description"})
@XmlSeeAlso({ru.weldalix.metainfo.server.spi.store.UserCatalog.class,
        ru.weldalix.metainfo.server.spi.store.SystemCatalog.class})
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Catalog implements HasCode
{
    /**
     * Упорядочивает каталоги по коду. Каталоги {@link SystemCatalog} идут первыми,
     * за ними остальные.
     */
    public final static Comparator<Catalog> EXPORT_COMPARATOR = new Comparator<Catalog>()
    {
        // System catalogs sort before all others, then ties are broken by code. For example, a
        // system "b" comes before a user "a".
        @Override
        public int compare(Catalog c1, Catalog c2)
        {
            // Each side maps to 0 for a system catalog and 1 otherwise. The difference is -1, 0 or
            // 1, so it cannot overflow.
            int i = (c1 instanceof SystemCatalog ? 0 : 1) - (c2 instanceof SystemCatalog ? 0 : 1);
            return i != 0 ? i : HasCode.COMPARATOR.compare(c1, c2);
        }
    };

    // Required by the schema. An unmarshalled catalog without titles still gets an empty list from
    // getTitle.
    @XmlElement(required = true)
    protected ArrayList<LocalizedString> title;
    protected ArrayList<LocalizedString> description;
    @XmlAttribute
    protected String code;

    @Override
    public String getCode()
    {
        return code;
    }

    public List<LocalizedString> getDescription()
    {
        // Created lazily so the returned list can be modified in place.
        if (description == null)
        {
            description = new ArrayList<LocalizedString>();
        }
        return this.description;
    }

    public List<LocalizedString> getTitle()
    {
        if (title == null)
        {
            title = new ArrayList<LocalizedString>();
        }
        return this.title;
    }

    public void setCode(String value)
    {
        this.code = value;
    }
}
