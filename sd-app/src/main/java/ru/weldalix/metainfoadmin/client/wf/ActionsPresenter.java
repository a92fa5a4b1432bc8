/*
 * Controller of the table of actions that run before or after one workflow state; the isPreActions
 * flag picks which list. The constructor stores the context, the state and the flag, and wraps the
 * display toolbar in a mediator. onBind adds the add button, sets the block title and debug ids,
 * and builds the columns: up and down arrows, the title link, edit and delete. It then attaches
 * ActionsDataProvider, which reads state.getSortedActions(isPreActions), and binds the toolbar.
 * Every command gets an ActionCommandParam whose getState reads the state field, so a later
 * init(State) also redirects the commands. The same param carries refreshCallback, which redraws
 * the table after a command succeeds.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.cellview.client.TextHeader;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.view.client.AbstractDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.inject.assistedinject.Assisted;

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
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.TableWithArrowsDisplay;

/**
 * Контролер для действий
 *
 */
public class ActionsPresenter extends AbstractHasContextPresenter<TableDisplay<Action>>
{
    /**
     * Data provider, наполняющий таблицу действий.
     */
    class ActionsDataProvider extends AbstractDataProvider<Action>
    {
        /**
         * Each range change loads the whole sorted list of the current state, whatever range was
         * asked for. The rows start at index 0 and the row count equals the list size. For
         * example, 3 pre-actions fill rows 0 to 2 with a count of 3.
         */
        @Override
        protected void onRangeChanged(HasData<Action> display)
        {
            // Reads the outer state field at call time, so after init(State) the next load shows
            // the actions of the new state.
            List<Action> actions = state.getSortedActions(isPreActions);
            display.setRowData(0, actions);
            display.setRowCount(actions.size());
        }
    }

    /**
     * CallBack для обновления представления
     */
    protected OnStartCallback refreshCallback = new SafeOnStartBasicCallback(getDisplay())
    {
        // Passed to every command through its param. When a command reports success, this callback
        // redraws the table.
        @Override
        protected void handleSuccess(Object value)
        {
            refreshDisplay();
        }
    };

    /**
     * Локализованные сообщения
     */
    @Inject
    private WorkflowMessages messages;

    /**
     * Локализованные сообщения core
     */
    @Inject
    private CommonMessages cmessages;

    /**
     * Фабрика команд
     */
    @Inject
    private CommandFactory commandFactory;

    /**
     * Фабрика кнопок
     */
    @Inject
    private ButtonFactory buttonFactory;

    /**
     * Ресурсы с изображениями и стилями
     */
    @Inject
    private WidgetResources resources;

    /**
     * Ресурсы для таблицы
     */
    @Inject
    private TableWithArrowsDisplay.WithArrowsCellTableResources actionCellTableResources;

    /**
     * Фабрика для создания колонок c гиперссылками для перехода на другие страницы
     */
    @Inject
    private LinkToPlaceColumnFactory<Action> titleColumnFactory;

    /**
     * Состояние, действия которого описаны в таблице
     */
    private State state;

    /**
     * Панель инструментов
     */
    ToolBarDisplayMediator<Workflow> toolBar;

    /**
     * Действия до или после
     */
    private boolean isPreActions;

    /**
     * Конструктор
     *
     * @param context - контекст
     * @param state - состояние,действия которого описаны в таблице
     * @param isPreActions - флаг того, предназначена ли таблица для действий ДО или ПОСЛЕ
     * @param display - view
     * @param eventBus - шина событий
     */
    @Inject
    public ActionsPresenter(
            @Assisted Context context,
            @Assisted State state,
            @Assisted boolean isPreActions,
            TableDisplay<Action> display,
            EventBus eventBus)
    {
        super(context, display, eventBus);
        this.state = state;
        this.isPreActions = isPreActions;
        // The mediator only wraps the display toolbar. Buttons are added to it in onBind, and it
        // is bound at the end of onBind.
        this.toolBar = new ToolBarDisplayMediator<Workflow>(getDisplay().getToolBar());
    }

    /**
     * Инициализация. Если изменяется состояние, то необходимо вызывать данный метод
     *
     * @param state - состояние, действия которого необходимо вывести в таблице
     */
    public void init(State state)
    {
        // Only replaces the state; commands created in onBind read it through their parameters,
        // and the display is not refreshed here.
        this.state = state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshDisplay()
    {
        // Only asks the display to refresh. The row data come from ActionsDataProvider, which
        // reads the state at that moment.
        getDisplay().refresh();
    }

    /**
     * @return workflow метакласса из контекста
     */
    protected Workflow getWorkflow()
    {
        // The workflow belongs to the metainfo held by the current context.
        return getContext().getMetainfo().getWorkflow();
    }

    /**
     * Инициализация таблицы действий.
     */
    protected void initTable()
    {
        // The style supplies the class names for the arrow and title cells and headers.
        TableWithArrowsDisplay.WithArrowsCellTableStyle style = actionCellTableResources.cellTableStyle();
        DataTable<Action> table = getDisplay().getTable();
        
        // показываем все действия сразу, без постраничного вывода
        table.setVisibleRange(0, 1000);

        // A link column. For each row the place is built on demand from the provider below;
        // "title" names the Action property shown as link text.
        @SuppressWarnings("unchecked")
        Column<Action, ?> titleColumn = (Column<Action, ?>) titleColumnFactory.placeColumn(new PlaceProvider<Action>()
        {
            public Place getPlace(Action object)
            {
                // The place carries the metaclass fqn, the code of the current state (read at
                // click time) and the row's action code. ActionPresenter.init(ActionPlace) reads
                // the same three values back.
                return new ActionPlace(
                        getContext().getMetainfo().getFqn(),
                        state.getCode(),
                        object.getCode());
            }
        }, "title");
        
        // The title column and its header share the same style class.
        titleColumn.setCellStyleNames(style.titleColumn());
        @SuppressWarnings("unchecked")
        Header<?> titleHeader = (Header<?>)new TextHeader(cmessages.title());
        titleHeader.setHeaderStyleNames(style.titleColumn());

        // Each addActionColumn call appends its column to the table at once. The call order
        // therefore fixes the column order: up, down, title, edit, delete. The arrow columns use
        // their arrow class for the header too.
        addActionColumn(style.arrowUp(), 
                        style.arrowUp(), 
                        HasHorizontalAlignment.ALIGN_DEFAULT, 
                        HasVerticalAlignment.ALIGN_MIDDLE,
                        "actionUp");
        
        addActionColumn(style.arrowDown(), 
                        style.arrowDown(), 
                        HasHorizontalAlignment.ALIGN_DEFAULT,
                        HasVerticalAlignment.ALIGN_MIDDLE, 
                        "actionDown");
        
        table.addColumn(titleColumn, titleHeader);

        // The edit and delete columns use the row-icon class, are centred and get a null header
        // style.
        addActionColumn(
                resources.tables().tableRowIcons(), 
                null, 
                HasHorizontalAlignment.ALIGN_CENTER,
                HasVerticalAlignment.ALIGN_MIDDLE, 
                "actionEdit");
        
        addActionColumn(
                resources.tables().tableRowIcons(), 
                null, 
                HasHorizontalAlignment.ALIGN_CENTER, 
                HasVerticalAlignment.ALIGN_MIDDLE,
                "actionDelete");

        // ensureInjected puts the CSS into the page before its class name is added to the table.
        WfResources.INSTANCE.actionList().ensureInjected();
        table.addStyleName(WfResources.INSTANCE.actionList().actions());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        // Order matters here. The columns are built in initTable before the data provider is
        // attached, and the add button is added before toolBar.bind.
        super.onBind();

        addTool("add", cmessages.add(), "actionAdd");
        // The title text depends on the pre/post flag. The title is also tied to the table as its
        // controlled widget.
        getDisplay().getBlockTitle().setText(isPreActions ? messages.preActions() : messages.postActions());
        getDisplay().getBlockTitle().setControlledWidget(getDisplay().getTable());
        
        // Separate debug ids tell the pre-action table apart from the post-action table.
        DebugIdBuilder.ensureDebugId(getDisplay(), isPreActions ? "preActions" : "postActions");
        initTable();

        // In GWT, addDataDisplay loads the display's visible range through onRangeChanged. The
        // range of 0 to 1000 set in initTable is therefore already in place.
        ActionsDataProvider dataProvider = new ActionsDataProvider();
        dataProvider.addDataDisplay(getDisplay().getTable());
        toolBar.bind();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUnbind()
    {
    }

    /**
     * Builds one image column. The commands map comes from commandFactory, with a fresh param
     * holding the pre/post flag and access to the current state. The varargs allow several command
     * ids per column; each call here passes one. headerStyle may be null.
     */
    @SuppressWarnings("unchecked")
    private void addActionColumn(
            String style,
            String headerStyle,
            HasHorizontalAlignment.HorizontalAlignmentConstant align,
            HasVerticalAlignment.VerticalAlignmentConstant vAlign,
            String... commands)
    {
        // A new parameter object is built per column, holding the pre/post flag and giving the
        // table's current state.
        ActionCommandParam param = createCommandParam();
        
        CommandMultiImageColumn<Action> column = new CommandMultiImageColumn<Action>();
        
        // The factory's map is cast through a raw Map to the command type the column expects.
        column.init((Map<String, BaseCommand<Action,?>>)(Map)commandFactory.create(param, commands), align, vAlign);
        column.setCellStyleNames(style);
        
        // Action columns have an empty header. Only its style differs between columns.
        Header<?> header = (Header<?>)new TextHeader("");
        header.setHeaderStyleNames(headerStyle);   
        getDisplay().getTable().addColumn(column, header);
    }

    /**
     * Creates one toolbar button from its id, title and command id, using the same kind of param
     * as the columns.
     */
    private void addTool(String btn, String title, String cmd)
    {
        ActionCommandParam param = createCommandParam();
        @SuppressWarnings("unchecked")
        ButtonPresenter<Workflow> buttonPresenter = (ButtonPresenter<Workflow>)buttonFactory.create(btn, title,
                cmd, param);

        // The debug id of the add button depends on the pre/post flag, like the table id.
        DebugIdBuilder.ensureDebugId(buttonPresenter.getDisplay(),
                isPreActions ? "addPreAction" : "addPostAction");
        
        toolBar.add(buttonPresenter);
    }

    /**
     * Параметр команд таблицы: признак pre/post и текущее состояние таблицы
     */
    private ActionCommandParam createCommandParam()
    {
        // The constructor receives the metainfo, null, the state at creation time, the flag and
        // refreshCallback.
        return new ActionCommandParam<State,Action>(
                getContext().getMetainfo(), 
                null, 
                state, 
                isPreActions, 
                refreshCallback)
        {
            // This override makes commands see the state set by the most recent init(State), not
            // the one passed to the constructor.
            @Override
            public State getState()
            {
                // Состояние, заданное последним вызовом init(State)
                return ActionsPresenter.this.state;
            }
        };
    }

}
