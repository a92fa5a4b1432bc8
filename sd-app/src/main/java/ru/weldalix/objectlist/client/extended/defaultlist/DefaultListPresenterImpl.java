package ru.weldalix.objectlist.client.extended.defaultlist;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ListPresentationDisplay;
import ru.weldalix.objectlist.client.ListPresenterImpl;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.ExtendedListTableController;
import ru.weldalix.objectlist.client.metainfo.ResetAdvlistAfterProcessingMetainfoEvent;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Презентер списка с представлением {@link DefaultList}.<br>
 * Колонки таблицы перестраиваются после получения метаинформации списка.
 *
 * @param <C> - контент списка
 * @param <R> - контекст, в котором отображается список
 * @param <CR> - контекст списка
 * @param <M> - режим списка
 */
public class DefaultListPresenterImpl<C extends ObjectListBase, R extends Context, CR extends ObjectListContext, M extends ObjectListMode>
        extends ListPresenterImpl<C, R, CR, DefaultList, M>
{
    @Inject
    private ExtendedListTableController tableController;

    @Inject
    public DefaultListPresenterImpl(ListPresentationDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "DefaultList");
    }

    @Override
    public void onResetAdvlistAfterProcessingMetainfo(ResetAdvlistAfterProcessingMetainfoEvent event)
    {
        // Колонки строятся после привязки логики списка, чтобы ее обработчики получили события таблицы
        super.onResetAdvlistAfterProcessingMetainfo(event);
        // Columns are rebuilt on every metainfo reset, not only once at bind.
        tableController.resetColumns();
    }

    @Override
    protected void onBind()
    {
        // The table controller is bound before the base presenter, so it is ready when the base
        // bind runs.
        tableController.bind();
        super.onBind();
    }

    @Override
    protected void onUnbind()
    {
        // Unbinding goes in the reverse order of onBind: the base presenter first, then the table
        // controller.
        super.onUnbind();
        tableController.unbind();
    }
}
