package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Описатель системного справочника.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemCatalog")
public class SystemCatalog extends Catalog
{
}
