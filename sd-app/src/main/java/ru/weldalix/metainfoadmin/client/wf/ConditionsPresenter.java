/*
 * Table of a state's pre-conditions or post-conditions, chosen by the isPreConditions flag, with
 * an add button and edit and delete icons in each row. The data provider reads the conditions from
 * the state, sorts them by title and writes all of them to the table. refreshDisplay makes the
 * provider run again. Every button and column command gets a parameter holding the metainfo, the
 * state, the flag and refreshCallback. As a result, a finished add, edit or delete redraws the
 * table.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.view.client.AbstractDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.inject.assistedinject.Assisted;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumnFactory;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.TableWithArrowsDisplay;

/*******************************************************************************
 * Таблица условий перехода
 ******************************************************************************/
public class ConditionsPresenter extends AbstractHasContextPresenter<TableDisplay<Condition>>
{
    /**
     * Supplies the whole list at once instead of one page; rows are always written starting at
     * index 0.
     */
    class ConditionsDataProvider extends AbstractDataProvider<Condition>
    {

        @Override
        protected void onRangeChanged(HasData<Condition> display)
        {
            // The conditions are copied into a new list before sorting, so the state's own
            // collection is not reordered.
            List<Condition> conditions = Lists.newArrayList(state.getConditions(isPreConditions));
            Collections.sort(conditions, CommonUtils.ITITLED_COMPARATOR);
            display.setRowData(0, conditions);
            // The row count is the full list size; for example, three conditions fill rows 0 to 2
            // and set the count to 3.
            display.setRowCount(conditions.size());
        }
    }

    @Inject
    public ConditionsPresenter(@Assisted Context context, @Assisted State state, @Assisted boolean isPreConditions,
            TableDisplay<Condition> display, EventBus eventBus)
    {
        super(context, display, eventBus);
        this.state = state;
        this.isPreConditions = isPreConditions;
        // The mediator wraps the display's toolbar. onBind adds the button and then binds the
        // mediator.
        toolBar = new ToolBarDisplayMediator<Workflow>(getDisplay().getToolBar());
    }

    /**
     * Later data loads and row links use the new state. Parameters already built for buttons and
     * columns keep the state they were created with.
     */
    public void init(State state)
    {
        this.state = state;
    }

    @Override
    public void refreshDisplay()
    {
        DataTable<Condition> table = getDisplay().getTable();
        // Clearing the data over the same range forces a range change, so the provider's
        // onRangeChanged reads the state again.
        table.setVisibleRangeAndClearData(table.getVisibleRange(), true);
    }

    protected Workflow getWorkflow()
    {
        return getContext().getMetainfo().getWorkflow();
    }

    protected void initTable()
    {
        TableWithArrowsDisplay.WithArrowsCellTableStyle style = actionCellTableResources.cellTableStyle();
        DataTable<Condition> table = getDisplay().getTable();
        // The visible range is fixed at rows 0 to 1000.
        table.setVisibleRange(0, 1000);

        Column<Condition, ?> titleColumn = titleColumnFactory.placeColumn(new PlaceProvider<Condition>() {
            @Override
            public Place getPlace(Condition condition)
            {
                // Each row links to the condition page for this metaclass, the current state and
                // the row's condition code.
                return new ConditionPlace(getContext().getMetainfo().getFqn(), state.getCode(),
                        condition.getCode());
            }
        }, "title");
        titleColumn.setCellStyleNames(style.titleColumn());
        table.addColumn(titleColumn, cmessages.title());

        // The edit and delete commands get separate icon columns, edit first.
        addConditionColumn(resources.tables().tableRowIcons(), "conditionEdit");

        addConditionColumn(resources.tables().tableRowIcons(), "conditionDelete");
        // ensureInjected puts the stylesheet on the page before its class name is used.
        wfResources.conditionList().ensureInjected();
        table.addStyleName(wfResources.conditionList().conditions());
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        addTool("add", cmessages.add(), "conditionAdd");
        // The block title and the debug ids depend on the flag, so a pre-condition table and a
        // post-condition table on one page stay distinct.
        getDisplay().getBlockTitle().setText(isPreConditions ? messages.preConditions() : messages.postConditions());
        getDisplay().getBlockTitle().setControlledWidget(getDisplay().getTable());
        DebugIdBuilder.ensureDebugId(getDisplay(), isPreConditions ? "preConditions" : "postConditions");
        // The columns are built before addDataDisplay attaches the table, because attaching starts
        // the first data load.
        initTable();
        ConditionsDataProvider dataProvider = new ConditionsDataProvider();
        dataProvider.addDataDisplay(getDisplay().getTable());
        toolBar.bind();
    }

    @Override
    protected void onUnbind()
    {
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void addConditionColumn(String style, String... commands)
    {
        // No value is set. The parameter carries the state, the pre/post flag and the refresh
        // callback shared by every command in the column.
        ActionCommandParam<Condition, Condition> param = new ActionCommandParam<>(getContext().getMetainfo(), null,
            state, isPreConditions, refreshCallback);
        CommandMultiImageColumn<Condition> column = new CommandMultiImageColumn<Condition>();
        // The command map from the factory goes through a raw cast, because its generic type
        // differs from the map type the column expects.
        column.init((Map<String, BaseCommand<Condition, ?>>)(Map)commandFactory.create(param, commands));
        column.setCellStyleNames(style);
        getDisplay().getTable().addColumn(column, "");
    }

    @SuppressWarnings("unchecked")
    private void addTool(String btn, String title, String cmd)
    {
        ActionCommandParam<Condition, Condition> param = new ActionCommandParam<>(getContext().getMetainfo(), null,
            state, isPreConditions, refreshCallback);
        // The button gets the same kind of parameter as the row commands, so adding a condition
        // also refreshes this table.
        ButtonPresenter<Workflow> buttonPresenter = (ButtonPresenter<Workflow>)buttonFactory.create(btn, title, cmd,
            param);
        DebugIdBuilder.ensureDebugId(buttonPresenter.getDisplay(), isPreConditions ? "addPreCondition"
                : "addPostCondition");
        toolBar.add(buttonPresenter);
    }

    /**
     * Field initialisers run after the super constructor, so getDisplay() already returns the
     * injected display here. Any successful command refreshes the table.
     */
    protected OnStartCallback refreshCallback = new SafeOnStartBasicCallback(getDisplay()) {
        @Override
        protected void handleSuccess(Object value)
        {
            refreshDisplay();
        }
    };

    @Inject
    private WorkflowMessages messages;

    @Inject
    private CommonMessages cmessages;

    @Inject
    private CommandFactory commandFactory;

    @Inject
    private ButtonFactory buttonFactory;

    @Inject
    private WidgetResources resources;

    @Inject
    private WfResources wfResources;

    @Inject
    private TableWithArrowsDisplay.WithArrowsCellTableResources actionCellTableResources;

    @Inject
    private LinkToPlaceColumnFactory<Condition> titleColumnFactory;

    private State state;

    ToolBarDisplayMediator<Workflow> toolBar;

    private boolean isPreConditions;
}
