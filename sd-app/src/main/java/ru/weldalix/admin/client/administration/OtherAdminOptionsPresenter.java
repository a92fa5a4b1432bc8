/*
 * Loads the two admin option flags from the server and shows them in the options table. loadData
 * sends a single request and appends one option row per flag to a list held by the presenter.
 * onBind then sets the block title, binds the toolbar and hands that list to the table. bindTable
 * reads the list as it stands, so the response must have arrived by then for rows to show.
 */
package ru.weldalix.admin.client.administration;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import java.util.List;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.utils.SuccessReadyState;
import ru.weldalix.metainfo.shared.dispatch2.GetOtherAdminOptionsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetOtherAdminOptionsResponse;

public class OtherAdminOptionsPresenter extends BasicPresenter<OtherAdminOptionsDisplay>
{
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private AdminMessages messages;
    /**
     * Row order matches the switch column's row constants: useRightsInLists is row 0 and the
     * licenses option is row 1.
     */
    private final List<OtherAdminOptionsDisplay.AdminOption> tableData = Lists.newArrayList();

    @Inject
    public OtherAdminOptionsPresenter(OtherAdminOptionsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);

        DebugIdBuilder.ensureDebugId(display, "otherOptionsPresenter");
    }

    @Override
    protected void loadData(final SuccessReadyState readyState)
    {
        dispatch.execute(new GetOtherAdminOptionsAction(), new BasicCallback<GetOtherAdminOptionsResponse>(readyState)
        {
            @Override
            protected void handleSuccess(GetOtherAdminOptionsResponse response)
            {
                // Each option pairs a code, which the switch column matches on, with its caption
                // and current state. The list is never cleared, so calling loadData again would
                // append both rows a second time.
                tableData.add(new OtherAdminOptionsDisplay.AdminOption("useRightsInLists", messages.useRightsInLists(), response.isListRightsEnabled()));
                tableData.add(new OtherAdminOptionsDisplay.AdminOption("isCompleteSetOfLicensesNotRequired", messages.isCompleteSetOfLicensesNotRequired(), response.isCompleteSetOfLicensesNotRequired()));
            }
        });
    }

    @Override
    protected void onBind()
    {
        getDisplay().getBlockTitle().setText(messages.otherAdminOptions());   
        getDisplay().getBlockTitle().setControlledWidget(getDisplay().getContainer());
        bindToolBar();
        bindTable();
    }

    private void bindTable()
    {
        // Marking the count as exact tells the table that no rows exist beyond this list.
        getDisplay().getCellTable().setRowCount(tableData.size(), true);
        getDisplay().getCellTable().setRowData(tableData);
    }
    
    private void bindToolBar()
    {
        @SuppressWarnings("rawtypes")
        ToolBarDisplayMediator toolBar = new ToolBarDisplayMediator(getDisplay().getToolBar()); 

        // The mediator is bound but not stored, so nothing in this class unbinds it later.
        toolBar.bind();
    }
}
