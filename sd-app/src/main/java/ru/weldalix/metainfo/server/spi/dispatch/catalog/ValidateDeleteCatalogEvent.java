/*
 * Event carrying the catalog whose deletion is being checked; it adds nothing to
 * AbstractCancelMessage, whose messages ValidateDeleteCatalogActionHandler reads after publishing.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import ru.weldalix.metainfo.server.AbstractCancelMessage;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Событие проверки возможности удаления справочника.
 */
public class ValidateDeleteCatalogEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = 7844216186007888927L;

    /**
     * Конструктор.
     * 
     * @param catalog Удаляемый справочник.
     */
    public ValidateDeleteCatalogEvent(Catalog catalog)
    {
        super(catalog);
    }
}
