/*
 * A JAXB root element named catalog-container that wraps exactly one required catalog. Its static
 * CATALOG_EXTRACTOR is a Guava Function that unwraps containers, for example while transforming a
 * collection of them into catalogs.
 */
package ru.weldalix.metainfo.server.spi.store;

import com.google.common.base.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "",
         propOrder = {"catalog"})
@XmlRootElement(name = "catalog-container")
@XmlAccessorType(XmlAccessType.FIELD)
public class CatalogContainer
{
    @XmlElement(required = true)
    protected Catalog catalog;

    public static final Function<CatalogContainer, Catalog> CATALOG_EXTRACTOR = new Function<CatalogContainer, Catalog>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public Catalog apply(CatalogContainer container)
        {
            // A null container throws NullPointerException here, and a container with no catalog
            // yields null.
            return container.getCatalog();
        }
    };

    public Catalog getCatalog()
    {
        return catalog;
    }

    public void setCatalog(Catalog value)
    {
        this.catalog = value;
    }
}
