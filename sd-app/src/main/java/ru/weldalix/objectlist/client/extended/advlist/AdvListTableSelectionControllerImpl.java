package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.SetSelectionModel;
import com.google.inject.name.Named;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.extended.advlist.columns.selection.AdvListSelectionColumn;

/**
 * Base implementation: on bind it joins the list's selection model to the table, so a click in the
 * selection column toggles the row (see {@link AdvListEventTranslator}). Subclasses add a selection
 * column for single or multiple choice. The injected table, bus and column provider are shared by them.
 */
public class AdvListTableSelectionControllerImpl implements AdvListTableSelectionController
{
    @Inject
    protected Provider<AdvListSelectionColumn> checkBoxColumnProvider;

    @Inject
    @Named("listLocalEventBus")
    protected EventBus contextEventBus;

    @Inject
    @Named("extendedListTable")
    protected DataTable<DtObject> table;

    @Inject
    @Named("selectionModel")
    private SetSelectionModel<DtObject> selectionModel;

    @Inject
    private AdvListEventTranslator eventTranslator;

    @Override
    public void addSelectionColumn()
    {
    }

    @Override
    public void bind()
    {
        table.asWidget().setSelectionModel(selectionModel,
                DefaultSelectionEventManager.<DtObject> createCustomManager(eventTranslator));
    }

    @Override
    public void unbind()
    {
    }
}
