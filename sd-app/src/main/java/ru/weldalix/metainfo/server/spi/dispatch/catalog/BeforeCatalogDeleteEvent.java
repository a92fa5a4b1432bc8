/*
 * Event carrying the Catalog about to be deleted as its source, published before removal, built on
 * AbstractCancelMessage with no extra state.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import ru.weldalix.metainfo.server.AbstractCancelMessage;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Событие, публикуемое перед удалением классификатора
 *
 */

public class BeforeCatalogDeleteEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = 7844216186007888927L;

    public BeforeCatalogDeleteEvent(Catalog source) 
    {
        super(source);
    }

}
