/*
 * Event carrying the deleted Catalog as its source, published after a catalog is removed, built on
 * AbstractCancelMessage with no extra state.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import ru.weldalix.metainfo.server.AbstractCancelMessage;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Событие, публикуемое после удаления классификатора
 *
 */
public class AfterCatalogDeleteEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = -132502668483225577L;

    public AfterCatalogDeleteEvent(Catalog source) 
    {
        super(source);
    }

}
