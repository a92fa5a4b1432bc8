package ru.weldalix.objectlist.client.celllist;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ListPresentationDisplay;
import ru.weldalix.objectlist.client.ListPresenterImpl;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Презентер списка с представлением {@link CellList} (список ячеек).
 *
 * @param <C> - контент списка
 * @param <R> - контекст, в котором отображается список
 * @param <CR> - контекст списка
 * @param <M> - режим списка
 */
public class CellListPresenterImpl<C extends ObjectListBase, R extends Context, CR extends ObjectListContext, M extends ObjectListMode>
        extends ListPresenterImpl<C, R, CR, CellList, M>
{
    @Inject
    public CellListPresenterImpl(ListPresentationDisplay display, EventBus eventBus)
    {
        // The third argument identifies this presentation to the base presenter.
        // AdvListPresenterImpl passes "AdvList" in the same place.
        super(display, eventBus, "CellList");
    }
}
