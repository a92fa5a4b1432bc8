/*
 * Builds the log tab view of the import configuration card: a delete button placed above a cell
 * table whose rows come from the data provider passed in at creation. The button is exposed only
 * as a click source, so whoever holds the view attaches the handler. startProcessing and
 * stopProcessing switch the button off and on, so it cannot be pressed between those two calls.
 */
package ru.weldalix.advimport.client.admin.config.card.log;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.DefaultCellTable;
import ru.weldalix.core.client.widgets.DesignButton;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Дисплей таблицы логов импорта: кнопка удаления всех логов и таблица логов
 */
public class AdvImportConfigCardLogDisplayImpl extends Composite implements AdvImportConfigCardLogDisplay
{
    /**
     * One resource bundle is shared by every instance of the view, created once through GWT.create
     * when the class is loaded.
     */
    private static final HoverCellTableResources TABLE_RESOURCES = GWT.create(HoverCellTableResources.class);

    private final DesignButton deleteButton;
    private final DefaultCellTable<DtObject> table;

    @AssistedInject
    public AdvImportConfigCardLogDisplayImpl(CommonMessages messages,
            @Assisted AdvImportConfigCardLogDataProvider dataProvider)
    {
        FlowPanel panel = new FlowPanel();
        deleteButton = new DesignButton(messages.delete());
        // Gives the button a fixed debug id so it can be found by that id in the page.
        DebugIdBuilder.ensureDebugId(deleteButton, "deleteAllLogs");
        table = new DefaultCellTable<DtObject>(TABLE_RESOURCES);
        // Registering the table with the provider is what fills it with rows; without this call
        // the table stays empty.
        dataProvider.addDataDisplay(table);
        panel.add(deleteButton);
        panel.add(table);
        initWidget(panel);
    }

    @Override
    public void destroy()
    {
        // Only detaches the widget from its parent; the table's registration with the data
        // provider made in the constructor is not undone here.
        removeFromParent();
    }

    @Override
    public HasClickHandlers getDeleteButton()
    {
        return deleteButton;
    }

    @Override
    public DataTable<DtObject> getTable()
    {
        return table;
    }

    @Override
    public void startProcessing()
    {
        deleteButton.setEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        deleteButton.setEnabled(true);
    }
}
