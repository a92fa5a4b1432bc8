/*
 * Shows the conditions of one event action as a table: a title link per row, edit and delete icon
 * columns, and an add button on the toolbar. init(eventAction) must run before binding, because
 * the command params, the data provider and the row links all read eventAction. Rows come straight
 * from the action's own condition list, sorted by title, without any server call. refreshDisplay
 * clears the table and reapplies its range, so the provider rereads that list; commands receive
 * refreshCallback to trigger that.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.view.client.AbstractDataProvider;
import com.google.gwt.view.client.HasData;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.OnStartRefreshCallback;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumnFactory;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.TableWithArrowsDisplay;
import ru.weldalix.metainfoadmin.client.eventaction.command.ActionConditionCommandParam;

/**
 * Таблица условий сработки действия
 */
public class ActionConditionsPresenter extends BasicPresenter<TableDisplay<ActionCondition>>
{

    /**
     * Загрузчик условий сработки действия
     */
    class ConditionsDataProvider extends AbstractDataProvider<ActionCondition>
    {

        /**
         * @see AbstractDataProvider#onRangeChanged(HasData)
         */
        @Override
        protected void onRangeChanged(final HasData<ActionCondition> display)
        {
            // The action's own list is sorted in place, so the order of
            // eventAction.getConditions() changes for other users too. The whole list is delivered
            // from row 0 whatever range was asked for; an empty list gives zero rows.
            List<ActionCondition> conditions = eventAction.getConditions();
            Collections.sort(conditions, CommonUtils.ITITLED_COMPARATOR);
            display.setRowData(0, conditions);
            display.setRowCount(conditions.size());
        }

    }

    class ActionConditionPlaceProvider implements PlaceProvider<ActionCondition>
    {
        @Override
        public Place getPlace(ActionCondition value)
        {
            // The place carries only the two codes, so the condition page has to load both objects
            // by code.
            return new ActionConditionPlace(eventAction.getCode(), value.getCode());
        }
    }

    /**
     * Field initializers run after the superclass constructor has stored the display, so
     * getDisplay() is already usable here.
     */
    protected OnStartCallback refreshCallback = new OnStartRefreshCallback<>(getDisplay(), this);

    @Inject
    EventActionMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    CommandFactory commandFactory;
    @Inject
    PresentationFactories presentationFactories;
    @Inject
    PlaceController placeController;
    @Inject
    DispatchAsync service;
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    WidgetResources resources;
    @Inject
    LinkToPlaceColumnFactory<ActionCondition> columnFactory;
    @Inject
    TableWithArrowsDisplay.WithArrowsCellTableResources actionCellTableResources;

    /**
     * Wraps the display's toolbar; buttons are added in initToolBar.
     */
    ToolBarDisplayMediator toolBar;
    private EventAction eventAction;
    /**
     * Built in init with a null first argument, so the add button's command refers to no existing
     * condition.
     */
    ActionConditionCommandParam commandParam;

    /**
     * Конструктор
     */
    @Inject
    public ActionConditionsPresenter(TableDisplay<ActionCondition> display, EventBus eventBus)
    {
        super(display, eventBus);

        toolBar = new ToolBarDisplayMediator<>(getDisplay().getToolBar());
    }

    /**
     * Инициализация
     */
    public void init(EventAction eventAction)
    {
        this.eventAction = eventAction;
        commandParam = new ActionConditionCommandParam(null, this.refreshCallback, eventAction);
    }

    @Override
    public void refreshDisplay()
    {
        DataTable<ActionCondition> table = getDisplay().getTable();
        // Clearing the data and reapplying the current range makes the data provider's
        // onRangeChanged run again.
        table.setVisibleRangeAndClearData(table.getVisibleRange(), true);
    }

    /**
     * Инициализация таблицы
     */
    protected void initTable()
    {
        TableWithArrowsDisplay.WithArrowsCellTableStyle style = actionCellTableResources.cellTableStyle();
        DataTable<ActionCondition> table = getDisplay().getTable();
        // One range of 1000 rows; paging is never used, since the provider always sends the full
        // list.
        table.setVisibleRange(0, 1000);

        Column<ActionCondition, ?> titleColumn = columnFactory.placeColumn(new ActionConditionPlaceProvider(), "title");
        titleColumn.setCellStyleNames(style.titleColumn());
        table.addColumn(titleColumn, cmessages.title());

        // Each call adds a separate icon column holding one command, so edit and delete get a
        // column each.
        addConditionColumn(resources.tables().tableRowIcons(), "editActionCondition");
        addConditionColumn(resources.tables().tableRowIcons(), "deleteActionCondition");

        // Every row gets the same style, whatever its index.
        table.setRowStyles(new RowStyles<ActionCondition>()
        {

            @Override
            public String getStyleNames(ActionCondition row, int rowIndex)
            {
                return resources.tables().tableRow();
            }
        });
    }

    /**
     * @see ru.weldalix.core.client.mvp.BasicPresenter#onBind()
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onBind()
    {
        // The table's columns are added before the provider is attached, because addDataDisplay
        // immediately asks the provider for the current range, which reads eventAction.
        initToolBar();
        getDisplay().getBlockTitle().setText(messages.actionConditions());
        getDisplay().getBlockTitle().setControlledWidget(getDisplay().getTable());
        initTable();
        ConditionsDataProvider dataProvider = new ConditionsDataProvider();
        dataProvider.addDataDisplay(getDisplay().getTable());
        toolBar.bind();
    }

    /**
     * @see ru.weldalix.core.client.mvp.BasicPresenter#onUnbind()
     */
    @Override
    protected void onUnbind()
    {
    }

    /**
     * Добавление не сортируемой колонки с иконкой-ссылкой на какую-либо функцию
     *
     * @param style стиль
     * @param commands список названий команд
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void addConditionColumn(final String style, String... commands)
    {
        // Each column gets its own param carrying the refresh callback and the action; like
        // commandParam, it names no condition.
        ActionConditionCommandParam param = new ActionConditionCommandParam(null, this.refreshCallback, this.eventAction);
        CommandMultiImageColumn<ActionCondition> column = new CommandMultiImageColumn<>();
        // The double cast through raw Map adapts the commands returned by commandFactory, one per
        // given command name, to the type the column takes.
        column.init((Map<String, BaseCommand<ActionCondition, ?>>)(Map)commandFactory.create(param, commands));
        column.setCellStyleNames(style);
        getDisplay().getTable().addColumn(column, "");
    }

    /**
     * Инициализация тулбара
     */
    private void initToolBar()
    {
        // The add button shares commandParam, so after a condition is added, refreshCallback
        // reloads this table.
        toolBar.add(
            buttonFactory.create("add", messages.addCondition(), "addActionCondition", commandParam));
        toolBar.bind();
    }
}
