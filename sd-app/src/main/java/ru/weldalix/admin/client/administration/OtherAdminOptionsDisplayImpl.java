/*
 * Renders the other admin options block: a titled container with a toolbar and a cell table of
 * options. Each row shows a title, an on/off column and a switch column. The table is built in the
 * constructor before the UiBinder call because it is a provided field. The switch column reports
 * finished toggles back to this display, which answers by redrawing the affected row.
 */
package ru.weldalix.admin.client.administration;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.metainfoadmin.client.TableDisplayImpl;

public class OtherAdminOptionsDisplayImpl extends Composite implements OtherAdminOptionsDisplay, OtherAdminOptionsRefreshHandler
{
    interface OtherAdminOptionsDisplayImplUiBinder extends UiBinder<FlowPanel, OtherAdminOptionsDisplayImpl> {}

    private static OtherAdminOptionsDisplayImplUiBinder ourUiBinder = GWT.create(OtherAdminOptionsDisplayImplUiBinder.class);
    /**
     * Debug id bases that the switch column extends with a -switch suffix for the matching option
     * rows.
     */
    public static final String USE_RIGHTS_IN_LIST_DEBUG_ID = "gwt-debug-use-rights-in-list";
    public static final String COMPLETE_SET_LIC_DEBUG_ID = "gwt-debug-is-complete-set-of-licenses-not-required";
    
    @UiField
    FlowPanel container;
    @UiField
    ButtonToolBarDisplayImpl toolbar;
    @UiField(provided = true)
    CellTable<AdminOption> table;
    @UiField
    BlockTitleImpl title;
    

    @Inject
    public OtherAdminOptionsDisplayImpl(TableDisplayImpl.CatalogCellTableResources cellTableResources, final CommonMessages messages, OtherAdminOptionsToggleColumn enabledColumn, OtherAdminOptionsSwitchColumn switchColumn)
    {
        // Page size of 20 rows, more than the two options the presenter loads, so all rows fit on
        // one page.
        table = new CellTable<AdminOption>(20, cellTableResources);
        table.addColumn(new OtherAdminOptionsTitleColumn(), messages.title());
        table.addColumn(enabledColumn, messages.on());
        // The switch column is added with no header text.
        table.addColumn(switchColumn);
        // Registering this display as the refresh handler lets a successful toggle in the switch
        // column redraw its row here.
        switchColumn.setRefreshHandler(this);

        // The binder uses the provided table as it stands, so the table must exist before this
        // call.
        initWidget(ourUiBinder.createAndBindUi(this));

        // The container's debug id is set only after binding, because the UiField is filled by
        // createAndBindUi.
        container.ensureDebugId("otherOptions");
    }

    @Override
    public void destroy()
    {
        // Destroying only detaches the widget from its parent.
        removeFromParent();
    }
    
    @Override
    public BlockTitle getBlockTitle()
    {
        return title;
    }

    @Override
    public CellTable<AdminOption> getCellTable()
    {
        return table;
    }

    @Override
    public FlowPanel getContainer()
    {
        return container;
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolbar;
    }

    @Override
    public void startProcessing()
    {
        toolbar.startProcessing();        
    }

    @Override
    public void stopProcessing()
    {
        toolbar.stopProcessing();
    }

    @Override
    public void refreshOtherAdminOptions(int col)
    {
        // Despite its name, the parameter is a row index taken from the clicked cell's context;
        // for example, 1 redraws the licenses option row.
        getCellTable().redrawRow(col);
    }
}
