/*
 * Shows the list of super users as a table with a login column and two per-row command icon
 * columns, plus a toolbar button for adding a super user. onBind wires everything in a fixed
 * order: first the table and its toolbar mediator, then the add button, then refreshDisplay.
 * refreshDisplay loads the rows through GetSuperUsersAction and asks CanAddSuperUsersAction
 * whether the add button should be offered. Every command started from a row or from the toolbar
 * reports back through RefreshCallback, so a successful change reloads both the rows and the
 * button state.
 */
package ru.weldalix.sec.client.superuser;

import com.google.common.base.Predicate;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.cellview.client.TextColumn;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.sec.client.SecMessages;
import ru.weldalix.sec.shared.CanAddSuperUsersAction;
import ru.weldalix.sec.shared.GetSuperUsersAction;

public class SuperUsersPresenter extends BasicPresenter<TableDisplay<DtObject>>
{
    /**
     * Created in initTable and filled in initToolBar, so initTable has to run first.
     */
    private ToolBarDisplayMediator toolBar;

    @Inject
    WidgetResources resources;

    @Inject
    SecMessages messages;

    @Inject
    protected CommonMessages cmessages;
    @Inject
    CommandFactory commandFactory;
    @Inject
    DispatchAsync dispatch;

    @Inject
    protected ButtonFactory buttonFactory;

    /**
     * Assigned in initToolBar and dereferenced in refreshToolbar's callback, so the button must
     * exist before the first refreshDisplay runs.
     */
    ButtonPresenter<SimpleResult<Boolean>> addBtn;

    /**
     * Callback shared by row and toolbar commands. On success it reruns refreshDisplay, which
     * reloads the list and checks again whether adding is allowed.
     */
    private class RefreshCallback<T> extends OnStartBasicCallback<T>
    {
        public RefreshCallback()
        {
            super(getDisplay());
        }

        @Override
        protected void handleSuccess(T value)
        {
            refreshDisplay();
        }
    }

    /**
     * Renders one named DtObject property as text; a missing (null) property shows as an empty
     * cell rather than the word null.
     */
    private static class TextDtoColumn extends TextColumn<DtObject>
    {
        final String property;

        TextDtoColumn(String property)
        {
            this.property = property;
        }

        @Override
        public String getValue(DtObject dto)
        {
            Object value = dto.getProperty(property);
            return value != null ? value.toString() : "";
        }
    }

    @Inject
    public SuperUsersPresenter(TableDisplay<DtObject> display, EventBus eventBus)
    {
        super(display, eventBus);
        // Gives the display a fixed debug id so it can be located in the page.
        DebugIdBuilder.ensureDebugId(display, "superUserPresenter");
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // The response replaces the whole table content: the row count is set to the list size and
        // the rows are written from index 0, so an empty list clears the table.
        dispatch.execute(new GetSuperUsersAction(), new BasicCallback<GetDtObjectListResponse>(getDisplay())
        {
            @Override
            protected void handleSuccess(GetDtObjectListResponse value)
            {
                List<DtObject> res = value.getObjects();
                getDisplay().getTable().setRowCount(res.size());
                getDisplay().getTable().setRowData(0, res);
            }
        });

        // обновляем состояние тулбара
        refreshToolbar();
    }

    protected void initTable()
    {
        toolBar = new ToolBarDisplayMediator<DtObject>(getDisplay().getToolBar());
        DataTable<DtObject> table = getDisplay().getTable();
        // Only rows 0 to 999 fall into the visible range set here.
        table.setVisibleRange(0, 1000);

        table.addStyleName(WidgetResources.INSTANCE.additional().wide());

        StringBuilder styles = new StringBuilder();
        styles.append(this.resources.additional().pageZaprosSimpleTableCell());
        styles.append(' ').append(this.resources.additional().pageZaprosSimpleTableTitleCell());
        table.addColumn(new TextDtoColumn("login"), cmessages.login());

        // Each call adds its own icon column, so change-password and delete appear as two separate
        // columns with empty headers.
        addActionColumn(resources.tables().tableRowIcons(), "changeSuperUserPassword");

        addActionColumn(resources.tables().tableRowIcons(), "deleteSuperUser");

        // Every row gets the same style, whatever its content or index.
        table.setRowStyles(new RowStyles<DtObject>()
        {
            @Override
            public String getStyleNames(DtObject row, int rowIndex)
            {
                return resources.tables().tableRow();
            }
        });
    }

    @Override
    protected void onBind()
    {
        getDisplay().getBlockTitle().setText(messages.superUsers());
        getDisplay().getBlockTitle().setControlledWidget(getDisplay().getTable());
        // Order matters: initTable creates the toolBar that initToolBar fills, and initToolBar
        // creates the addBtn that the refreshDisplay callback updates.
        initTable();
        initToolBar();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {

    }

    /**
     * Builds one CommandMultiImageColumn from the named commands, all sharing a single
     * CommandParam whose callback reloads the table after success. The factory's map is cast
     * through a raw Map so that it fits the command map type the column expects.
     */
    private void addActionColumn(String style, String... commands)
    {
        CommandParam<DtObject, Void> param = new CommandParam<DtObject, Void>();
        param.setCallback(new RefreshCallback<>());
        CommandMultiImageColumn<DtObject> column = new CommandMultiImageColumn<DtObject>();
        column.init((Map<String, BaseCommand<DtObject, ?>>)(Map)commandFactory.create(param, commands));
        column.setCellStyleNames(style);
        getDisplay().getTable().addColumn(column, "");
    }

    private void initToolBar()
    {

        CommandParam<Void, Void> param = new CommandParam<Void, Void>(new RefreshCallback());
        addBtn = (ButtonPresenter<SimpleResult<Boolean>>)buttonFactory.create(
                "addSuperUserButton", messages.addSuperUser(), "addSuperUser", param);
        // The button counts as applicable only for a non-null result whose value is true; a null
        // result is treated the same as adding being forbidden.
        addBtn.addPossibleFilter(new Predicate<SimpleResult<Boolean>>()
        {
            @Override
            public boolean apply(@Nullable SimpleResult<Boolean> input) {
                if (input == null)
                {
                    return false;
                }
                return input.get();
            }
        });
        // добавляем его абсолютно в любом случае, чтобы позднее, когда выполнится попытка 
        // обновления его состояния при помощи CanAddSuperUsersAction  можно было вызвать
        // refreshDisplay=>PossibleFiltersService.testApplicable
        toolBar.add(addBtn);

        toolBar.bind();
    }

    /**
     * Обновляет доступность кнопки добавления суперпользователя.
     */
    private void refreshToolbar()
    {
        // Sent on every refreshDisplay; the returned flag is handed to addBtn, where the filter
        // set in initToolBar decides availability.
        dispatch.execute(new CanAddSuperUsersAction(), new BasicCallback<SimpleResult<Boolean>>()
        {
            @Override
            protected void handleSuccess(SimpleResult<Boolean> value)
            {
                addBtn.refreshDisplay(value);
            }
        });
    }
}
