/*
 * Builds the levels view from a UiBinder template that holds a block title, a cell table and a
 * button toolbar. The template cannot create the table itself. init first builds it from the
 * injected factory with the given data provider, styles its rows and attaches the provider, and
 * only then binds the template, so the widget exists only after init. Processing state is passed
 * on to the toolbar.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.AsyncDataProvider;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;

/**
 * Дисплей таблицы уровней эскалации.
 */
public class EscalationSchemeLevelsDisplayImpl extends Composite implements EscalationSchemeLevelsDisplay
{

    interface EscalationSchemeLevelsDisplayImplUiBinder extends UiBinder<FlowPanel, EscalationSchemeLevelsDisplayImpl>
    {
    }

    private static EscalationSchemeLevelsDisplayImplUiBinder uiBinder = GWT.create(EscalationSchemeLevelsDisplayImplUiBinder.class);

    @UiField
    BlockTitleImpl blockTitle;

    /**
     * Supplied by code, not the template, so it must be assigned before createAndBindUi runs; it
     * stays null until init.
     */
    @UiField (provided = true)
    CellTable<EscalationSchemeLevel> table;

    @UiField
    ButtonToolBarDisplayImpl toolBar;

    /**
     * Field-injected, so it is set only after construction; init relies on it, so it must run
     * after injection.
     */
    @Inject
    CoreGinjector.CellTableWithRowsIdFactory<EscalationSchemeLevel, HoverCellTableResources> tableFactory;

    @Inject
    WidgetResources widgetResources;

    @Override
    public void destroy()
    {
        // nothing
    }

    @Override
    public BlockTitle getBlockTitle()
    {
        return blockTitle;
    }

    @Override
    public CellTable<EscalationSchemeLevel> getTable()
    {
        return table;
    }

    @Override
    public ToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public void init(AsyncDataProvider<EscalationSchemeLevel> dataProvider)
    {
        table = tableFactory.create(dataProvider);
        table.setRowStyles(new RowStyles<EscalationSchemeLevel>()
        {

            @Override
            public String getStyleNames(EscalationSchemeLevel row, int rowIndex)
            {
                // Every row gets the same style class, whatever its data or index.
                return widgetResources.tables().tableRow();
            }
        });
        // Attaching the table makes the provider receive a range change and push the scheme's
        // levels into it.
        dataProvider.addDataDisplay(table);

        // Runs last because binding reads the provided table field, which must already be set
        // here.
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void startProcessing()
    {
        toolBar.startProcessing();
    }

    @Override
    public void stopProcessing()
    {
        toolBar.stopProcessing();
    }
}
