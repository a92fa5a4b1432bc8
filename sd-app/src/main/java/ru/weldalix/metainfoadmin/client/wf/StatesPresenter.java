/*
 * Lists the workflow states of the context metaclass in a table and offers toolbar buttons to add
 * a state and to reset the workflow. onBind caches the state list, builds the columns and toolbar
 * buttons, then asks the server for the possible responsible entries. Only in that response does
 * it attach the data provider to the table and bind the toolbar, so rows first render once the
 * responsible lookup list is present. The states field is shared: the data provider pushes it
 * whole into the table, and the template-change handler replaces it. Every button and action
 * column gets refreshCallback, which redraws the table when its command succeeds.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.view.client.AbstractDataProvider;
import com.google.gwt.view.client.HasData;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryView;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumnFactory;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.events.WorkflowTemplateChangedEvent;
import ru.weldalix.metainfo.client.events.WorkflowTemplateChangedHandler;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetPossibleResponsibleStatusAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.TableDisplay;

/**
 * Презентер для работы с списком состояний
 */
public class StatesPresenter extends AbstractHasContextPresenter<TableDisplay<State>> implements
WorkflowTemplateChangedHandler
{
    @Inject
    public StatesPresenter(TableDisplay<State> display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onWorkflowTemplateChanged(WorkflowTemplateChangedEvent e)
    {
        // Events for another metaclass are ignored; for this one, the cached list is replaced by
        // the event's states before the redraw, so the provider pushes the new list.
        if (getContext().getMetainfo().equals(e.getMetaClass()))
        {
            states = e.getMetaClass().getWorkflow().getStates();
            refreshDisplay();
        }
    }

    @Override
    public void refreshDisplay()
    {
        getDisplay().refresh();
    }

    protected MetaClass getMetaClass()
    {
        return getContext().getMetainfo();
    }

    /**
     * Maps a state's responsible to a display title. It returns an empty string when the state or
     * its responsible is null, the title of the first possibleResponsible entry whose
     * __responsible_parameters__ equals it, or "-" when no entry matches. For example, a
     * responsible R with an entry whose parameters are R and whose title is "Group" yields
     * "Group".
     */
    protected String getResponsibleTitle(State state)
    {
        if (null != state && null != state.getResponsible())
        {
            for (DtObject obj : possibleResponsible)
            {
                if (ObjectUtils.equals(state.getResponsible(), obj
                    .getProperty("__responsible_parameters__")))
                {
                    return (String)obj.getProperty("__responsible_title__");
                }
            }
            return "-";
        }
        return "";
    }

    protected Workflow getWorkflow()
    {
        return getContext().getMetainfo().getWorkflow();
    }

    protected void initTable()
    {
        DataTable<State> table = getDisplay().getTable();
        // The visible range is fixed at rows 0 to 999 with no paging; the data provider ignores
        // the range and always sets the full list from index 0.
        table.setVisibleRange(0, 1000);

        String tableRowIconsStyle = resources.tables().tableRowIcons();
        final StatesTableDisplay.StatesCellTableStyle tableStyle = statesCellTableResources.cellTableStyle();

        // Кнопки сортировки
        addActionColumn(tableStyle.arrowUp(), HasHorizontalAlignment.ALIGN_CENTER, null, "stateUp");
        addActionColumn(tableStyle.arrowDown(), HasHorizontalAlignment.ALIGN_CENTER, null, "stateDown");

        // Колонка цвета
        PresentationFactoryView<Object, ?> presentationFactory = presentationFactories
            .getViewPresentationFactory("colorView");
        // The color cell comes from the "colorView" view presentation factory, and the column
        // feeds it each state's color object.
        Cell<Object> colorCell = presentationFactory.createCell(null);
        Column<State, Object> colorColumn = new Column<State, Object>(colorCell)
        {
            @Override
            public Object getValue(State object)
            {
                return object.getColor();
            }
        };
        colorColumn.setCellStyleNames(resources.tables().tableElemsTDColor());
        table.addColumn(colorColumn, "");

        // Заголовок
        Column<State, ?> titleColumn = titleColumnFactory.placeColumn(new PlaceProvider<State>()
        {
            @Override
            public Place getPlace(State state)
            {
                // Each title links to the StatePlace of this metaclass and that state.
                return new StatePlace(getContext().getMetainfo(), state);
            }
        }, "title");
        titleColumn.setCellStyleNames(tableStyle.titleColumn());

        table.addColumn(titleColumn, cmessages.title());
        table.setColumnWidth(titleColumn, TITLE_COLUMN_WIDTH);
        table.addColumn(new TextColumn<State>()
        {

            @Override
            public String getValue(State object)
            {
                return object.getCode();
            }
        }, cmessages.code());
        // The responsible column is added only when the metaclass has a responsible, so the column
        // count differs between metaclasses.
        if (getContext().getMetainfo().isHasResponsible())
            table.addColumn(new ResponsibleColumn(), cmessages.responsible());

        // Кнопки действий
        addActionColumn(tableRowIconsStyle, HasHorizontalAlignment.ALIGN_CENTER, HasVerticalAlignment.ALIGN_MIDDLE,
            "stateEnable", "stateDisable");
        addActionColumn(tableRowIconsStyle, HasHorizontalAlignment.ALIGN_CENTER, HasVerticalAlignment.ALIGN_MIDDLE,
            "stateEdit");
        addActionColumn(tableRowIconsStyle, HasHorizontalAlignment.ALIGN_CENTER, HasVerticalAlignment.ALIGN_MIDDLE,
            "stateDelete");

        table.setRowStyles(new RowStyles<State>()
        {
            @Override
            public String getStyleNames(State row, int rowIndex)
            {
                // Disabled states get the gray text row style; enabled ones get no extra style.
                return row.isEnabled() ? "" : WidgetResources.INSTANCE.tables().tableRowTextGray();
            }
        });
        table.asWidget().ensureDebugId("states-table");
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // The list is cached before the table is built, since the data provider reads only this
        // field.
        states = getWorkflow().getStates();

        addHandler(WorkflowTemplateChangedEvent.getType(), this);
        addTool("add", messages.addState(), "stateAdd");
        addTool("refresh", messages.resetWf(), "wfReset");
        getDisplay().getBlockTitle().setText(messages.stateTab());
        initTable();
        // The provider is created here but attached only in the response below, so no rows are
        // requested until the responsible list is loaded.
        dataProvider = new StateDataProvider();
        service.execute(new GetPossibleResponsibleStatusAction(getContext().getMetainfo().getFqn()),
            new BasicCallback<GetDtObjectListResponse>(getDisplay())
            {
                @Override
                protected void handleSuccess(GetDtObjectListResponse value)
                {
                    // possibleResponsible must be set before the provider is attached, because
                    // attaching a display makes the provider push rows, and the responsible column
                    // reads this list.
                    possibleResponsible = value.getObjects();
                    dataProvider.addDataDisplay(StatesPresenter.this.getDisplay().getTable());
                    toolBar.bind();
                }
            });
    }

    /**
     * Field initializers run after the superclass constructor, so getDisplay() here and in the
     * toolBar initializer below already returns the injected display; the callback redraws the
     * table once a command succeeds.
     */
    protected OnStartCallback refreshCallback = new SafeOnStartBasicCallback(getDisplay())
    {
        @Override
        protected void handleSuccess(Object value)
        {
            refreshDisplay();
        };
    };

    private static final String TITLE_COLUMN_WIDTH = "40%";

    @Inject
    private WorkflowMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    private CommandFactory commandFactory;
    @Inject
    private PresentationFactories presentationFactories;
    @Inject
    private DispatchAsync service;
    @Inject
    private LinkToPlaceColumnFactory<State> titleColumnFactory;
    @Inject
    private ButtonFactory buttonFactory;
    @Inject
    private WidgetResources resources;
    @Inject
    private StatesTableDisplay.StatesCellTableResources statesCellTableResources;

    private StateDataProvider dataProvider;
    private List<DtObject> possibleResponsible;
    /**
     * Buttons are added to this mediator in onBind, but the mediator is bound only after the
     * server response.
     */
    private ToolBarDisplayMediator<Workflow> toolBar = new ToolBarDisplayMediator<Workflow>(getDisplay()
        .getToolBar());

    private List<State> states;

    /**
     * Добавляет в таблицу столбец с указанным набором действий (кнопок).
     * 
     * @param style стиль столбца
     * @param align горизонтальное выравнивание
     * @param vAlign вертикальное выравнивание
     * @param commands коды действий (кнопок) столбца
     */
    private void addActionColumn(String style,
        HasHorizontalAlignment.HorizontalAlignmentConstant align,
        @Nullable HasVerticalAlignment.VerticalAlignmentConstant vAlign,
        String... commands)
    {
        // Every command in the column shares one parameter built from the metaclass, a null second
        // argument and refreshCallback.
        WfCommandParam param = new WfCommandParam<State, State>(getContext().getMetainfo(), null, refreshCallback);

        CommandMultiImageColumn<State> column = new CommandMultiImageColumn<State>();
        // The factory's map of command codes to commands is cast through a raw Map to the type the
        // column expects, and the column is built from the commands created for the given codes.
        column.init((Map<String, BaseCommand<State, ?>>)(Map)commandFactory.create(param, commands), align, vAlign);

        column.setCellStyleNames(style);
        getDisplay().getTable().addColumn(column, "");
    }

    class ResponsibleColumn extends TextColumn<State>
    {
        @Override
        public String getValue(State state)
        {
            return getResponsibleTitle(state);
        }
    }

    class StateDataProvider extends AbstractDataProvider<State>
    {
        @Override
        protected void onRangeChanged(HasData<State> display)
        {
            // The requested range is ignored: the whole cached list is set, starting at row 0.
            display.setRowData(0, states);
        }
    }

    private void addTool(String btn, String title, String cmd)
    {
        WfCommandParam param = new WfCommandParam<State, State>(getContext().getMetainfo(), null, refreshCallback);
        // The button kind, title and command code go to the factory together with the same kind of
        // parameter the action columns use, so toolbar commands also trigger refreshCallback.
        ButtonPresenter<Workflow> buttonPresenter = (ButtonPresenter<Workflow>)buttonFactory.create(btn, title, cmd,
            param);
        toolBar.add(buttonPresenter);
    }
}
