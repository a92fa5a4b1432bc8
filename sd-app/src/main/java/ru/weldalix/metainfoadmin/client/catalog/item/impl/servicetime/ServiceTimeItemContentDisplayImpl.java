/*
 * Shows a service-time catalog item as two cell tables, periods and exclusions, each in a panel
 * under a block title that controls it. The UiBinder template builds the layout; the constructor
 * then links titles to tables and sets row and panel styles. A presenter adds columns, attaches a
 * DtoAsyncDataProvider to each table through the init methods and calls refresh to reload both.
 * The exclusion toolbar is exposed for the presenter to fill.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiFactory;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.utils.DtoAsyncDataProvider;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;

public class ServiceTimeItemContentDisplayImpl extends Composite implements ServiceTimeItemContentDisplay
{
    interface ServiceTimeCellTableStyle extends CellTable.Style
    {
    }

    interface ServiceTimeCellTableResources extends CellTable.Resources
    {
        /**
         * The table style merges GWT's default CellTable.css with the project's tables.css, the
         * later file taking precedence on equal selectors.
         */
        @ClientBundle.Source({"com/google/gwt/user/cellview/client/CellTable.css",
                "ru/weldalix/core/client/widgets/tables.css"})
        ServiceTimeCellTableStyle cellTableStyle();
    }

    interface ServiceTimeItemContentDisplayImplUiBinder extends
            UiBinder<FlowPanel, ServiceTimeItemContentDisplayImpl>
    {
    }

    static final ServiceTimeItemContentDisplayImplUiBinder uiBinder = GWT
            .create(ServiceTimeItemContentDisplayImplUiBinder.class);

    static ServiceTimeMessages messages = GWT.create(ServiceTimeMessages.class);
    static CommonHtmlTemplates templates = GWT.create(CommonHtmlTemplates.class);

    @UiField
    DtoCellTableImpl periodTable = createCellTable();

    @UiField
    BlockTitleImpl periodTitle;

    @UiField
    DtoCellTableImpl exclusionTable = createCellTable();

    @UiField
    BlockTitleImpl exclusionTitle;

    @UiField
    ButtonToolBarDisplayImpl exclusionToolBar;

    @UiField
    FlowPanel periodPanel;

    @UiField
    FlowPanel exclusionPanel;

    public ServiceTimeItemContentDisplayImpl()
    {
        // Must come first: the @UiField widgets used by the lines below are only assigned by
        // createAndBindUi.
        initWidget(uiBinder.createAndBindUi(this));

        periodTitle.setControlledWidget(periodTable);
        exclusionTitle.setControlledWidget(exclusionTable);
        // updatePeriodRowStyles sets the exclusion table's row styles and updateExclusionRowStyles
        // the period table's; both only need the tables bound.
        updatePeriodRowStyles();
        updateExclusionRowStyles();
        fillWidgets();
    }

    @Override
    public void addExclusionColumn(Column<DtObject, ?> col, String headerString)
    {
        exclusionTable.addColumn(col, headerString);
    }

    @Override
    public void addPeriodColumn(Column<DtObject, ?> col, String headerString)
    {
        periodTable.addColumn(col, headerString);
    }

    /**
     * Создать и сконфигурировать таблицу.
     */
    @UiFactory
    public DtoCellTableImpl createCellTable()
    {
        // GWT.create is typed here as CellTable.Resources, so the result is cast back to the
        // bundle interface.
        DtoCellTableImpl table = new DtoCellTableImpl((ServiceTimeCellTableResources)GWT
                .<CellTable.Resources>create(ServiceTimeCellTableResources.class));
        table.addStyleName(WidgetResources.INSTANCE.tables().tableElems());
        return table;
    }

    @Override
    public void destroy()
    {
        // Detaching from the parent is the only cleanup; data providers attached to the tables are
        // not removed here.
        removeFromParent();
    }

    @Override
    public ButtonToolBarDisplay getExclusionToolBar()
    {
        return exclusionToolBar;
    }

    @Override
    public void initExclusionDataProvider(DtoCriteria criteria, DtoAsyncDataProvider dataProvider)
    {
        // The provider gets this display and its criteria before the table is attached, so any
        // load the attachment triggers already uses them.
        dataProvider.init(this, criteria);
        dataProvider.addDataDisplay(exclusionTable);
    }

    @Override
    public void initPeriodDataProvider(DtoCriteria criteria, DtoAsyncDataProvider dataProvider)
    {
        dataProvider.init(this, criteria);
        dataProvider.addDataDisplay(periodTable);
    }

    @Override
    public void refresh()
    {
        // Passing true fires a range change even though the range is unchanged, which makes each
        // attached provider reload after the current rows are cleared.
        periodTable.setVisibleRangeAndClearData(periodTable.getVisibleRange(), true);
        exclusionTable.setVisibleRangeAndClearData(exclusionTable.getVisibleRange(), true);
    }

    @Override
    public void setExclusionCaption(String caption)
    {
        exclusionTitle.setText(caption);
    }

    @Override
    public void setPeriodCaption(String caption)
    {
        periodTitle.setText(caption);
    }

    /**
     * No progress indicator is shown; startProcessing and stopProcessing leave the view unchanged.
     */
    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }

    private void fillWidgets()
    {
        // Each panel gets its own class plus the shared contentWithBlockTitle class.
        periodPanel.addStyleName(WidgetResources.INSTANCE.all().periodPanel());
        periodPanel.addStyleName(WidgetResources.INSTANCE.all().contentWithBlockTitle());
        exclusionPanel.addStyleName(WidgetResources.INSTANCE.all().exclusionPanel());
        exclusionPanel.addStyleName(WidgetResources.INSTANCE.all().contentWithBlockTitle());
    }

    private void updateExclusionRowStyles()
    {
        // Each period row gets tableRow plus "gwt-debug-" and the English day name, e.g. dayOfWeek
        // 2 gives "gwt-debug-monday"; a missing or out-of-range dayOfWeek ends in a
        // NullPointerException.
        periodTable.setRowStyles(new RowStyles<DtObject>()
        {
            @Override
            public String getStyleNames(DtObject row, int rowIndex)
            {
                return WidgetResources.INSTANCE.tables().tableRow() + " gwt-debug-"
                        + DaysOfWeek.getDayOfWeek((Integer)row.getProperty("dayOfWeek")).getEngTitle();
            }
        });
    }

    private void updatePeriodRowStyles()
    {
        // Exclusion rows get only the common tableRow class, with no per-day marker.
        exclusionTable.setRowStyles(new RowStyles<DtObject>()
        {
            @Override
            public String getStyleNames(DtObject row, int rowIndex)
            {
                return WidgetResources.INSTANCE.tables().tableRow();
            }
        });
    }
}
