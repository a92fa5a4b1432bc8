/*
 * Builds the escalation scheme list view: a UiBinder panel holding a toolbar and a cell table
 * whose rows come from an injected asynchronous data provider for the schemes request. The
 * constructor creates the table, gives every row the same style and attaches the table to the
 * provider, and only then binds the UiBinder template. The presenter reaches the table and the
 * toolbar through the two getters.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

import ru.weldalix.core.client.CellTableWithRowsId;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.DefaultAsyncDataProviderSimpleResult;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.shared.dispatch2.GetEscalationSchemesAction;

/**
 * Вью для {@link EscalationSchemesPresenter}
 *
 */
public class EscalationSchemesDisplayImpl extends Composite implements EscalationSchemesDisplay
{
    /** UI Binder для класса {@link EscalationSchemesDisplayImpl} */
    static interface EscalationSchemesDisplayImplUiBinder extends UiBinder<FlowPanel, EscalationSchemesDisplayImpl>
    {
    }

    /** UI Binder для класса {@link EscalationSchemesDisplayImpl} */
    private static EscalationSchemesDisplayImplUiBinder uiBinder = GWT.create(EscalationSchemesDisplayImplUiBinder.class);

    /** Главная панель */
    @UiField FlowPanel panel;

    /** Тулбар */
    @UiField ButtonToolBarDisplayImpl toolBar;

    /** Таблица */
    @UiField(provided = true) CellTableWithRowsId<EscalationScheme, HoverCellTableResources> table;

    /**
     * Конструктор
     */
    @Inject
    public EscalationSchemesDisplayImpl(CoreGinjector.CellTableWithRowsIdFactory<EscalationScheme, HoverCellTableResources> tableFactory,
                                         DefaultAsyncDataProviderSimpleResult<EscalationScheme, GetEscalationSchemesAction> dataProvider,
                                         final WidgetResources widgetResources)
    {
        // The table is a provided UiField, so it must be assigned before createAndBindUi runs. The
        // template then uses this instance instead of creating its own.
        table = tableFactory.create(dataProvider);
        // каждой строке таблицы назначается стиль tableRow
        table.setRowStyles(new RowStyles<EscalationScheme>()
        {
            @Override
            public String getStyleNames(EscalationScheme row, int rowIndex)
            {
                // The row and index are ignored, so every row gets the same tableRow style from
                // the widget resources.
                return widgetResources.tables().tableRow();
            }
        });
        // Attaching the table lets the provider push loaded schemes into it. The presenter's
        // refresh later fires range changes on this same table.
        dataProvider.addDataDisplay(table);
        initWidget(uiBinder.createAndBindUi(this));
    }

    /**
     * This view holds nothing that needs releasing, and the processing start and stop calls below
     * change nothing in it either.
     */
    @Override
    public void destroy()
    {
        // do nothing
    }

    @Override
    public CellTable<EscalationScheme> getTable()
    {
        return table;
    }

    @Override
    public ButtonToolBarDisplay getToolbar()
    {
        return toolBar;
    }

    @Override
    public void startProcessing()
    {
        // do nothing
    }

    @Override
    public void stopProcessing()
    {
        // do nothing
    }
}
