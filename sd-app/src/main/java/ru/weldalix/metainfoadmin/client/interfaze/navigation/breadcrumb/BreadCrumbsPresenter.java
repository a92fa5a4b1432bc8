/*
 * Shows a navigation settings' bread crumbs in a table, with columns for the linked crumb, its
 * relation attributes, permitted types and a rendered example, plus edit and delete icons and an
 * add button on the toolbar. init stores the settings, primes the helper and builds the command
 * parameter. It must run before binding, because onBind builds the toolbar button and the action
 * columns from that parameter. Commands report back through refreshCallback, which adopts any
 * settings they return and calls refreshDisplay to re-prime the helper and refill the table. Rows
 * pass through fillTable, which orders them by title and then by full crumb title.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortList;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.HTMLCell;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.CrumbRelationAttribute;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.TableWithArrowsDisplay;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.command.BreadCrumbCommandParam;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.command.EditCrumbCommand;

public class BreadCrumbsPresenter extends BasicPresenter<TableDisplay<Crumb>> implements BreadCrumbChangedHandler
{
    /**
     * обработчик изменения хлебной крошки
     */
    private OnStartCallback<NavigationSettings> refreshCallback = new OnStartBasicCallback<NavigationSettings>(getDisplay())
    { 
        /**
         * 
         * @see OnStartBasicCallback#handleSuccess(Object)
         * @param value - настройки навигации для передачи изменения
         */
        @Override
        protected void handleSuccess(NavigationSettings value)
        {
            // A null result keeps the current settings but still redraws the table. A non-null
            // result also goes into param, so later commands work on the same settings object.
            if (value != null)
            {
                settings = value;
                param.setSettings(settings);
            }

            refreshDisplay();
        }
    };

    /**
     * обработчик установки сортировки на заголовках колонок таблицы хлебных крошек
     */
    private final ColumnSortEvent.Handler sortHandler = new ColumnSortEvent.Handler()
    {
        /**
         * обработчик
         * 
         * @param event - событие
         */
        @Override
        public void onColumnSort(ColumnSortEvent event)
        {
            // Keeps the table's sort list so fillTable reads the chosen direction. The visible
            // rows are copied into a new list because fillTable sorts its argument in place.
            columnSortList = event.getColumnSortList();
            fillTable(Lists.newArrayList(getDisplay().getTable().getVisibleItems()));
        }
    };
    @Inject
    private BreadCrumbHelper helper;
    @Inject
    private WidgetResources resources;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    private TableWithArrowsDisplay.WithArrowsCellTableResources cellTableResources;

    @Inject
    private BreadCrumbMessages messages;
    @Inject
    private CommandFactory commandFactory;
    @Inject
    private ButtonFactory buttonFactory;

    /**
     * Read by fillTable. It is null until initTable runs during binding, so fillTable must not be
     * called before onBind.
     */
    private ColumnSortList columnSortList;

    private NavigationSettings settings;
    /**
     * Created once in init. Every command and button built by this presenter receives this same
     * object, and refreshCallback updates its settings.
     */
    private BreadCrumbCommandParam param;

    /**
     * Like the other fields, this is initialised after the constructor's super call, so the
     * display's toolbar is already available here.
     */
    private final ToolBarDisplayMediator<NavigationSettings> toolBar = new ToolBarDisplayMediator<>(
            getDisplay().getToolBar()); //SUPPRESS CHECKSTYLE DeclarationOrder

    /**
     * @param display - отображение
     *            Constructor.
     */
    @Inject
    public BreadCrumbsPresenter(TableDisplay<Crumb> display, EventBus eventBus)
    {
        super(display, eventBus);
        setDebugId("navigation-bread-crumbs");
    }

    public void init(NavigationSettings settings)
    {
        this.settings = settings;
        // The helper is primed with the crumb list before any column asks it for links, titles or
        // examples.
        this.helper.init(settings.getBreadCrumb());

        // The callback passed here is what commands call when they finish, and it leads back to
        // refreshDisplay.
        this.param = new BreadCrumbCommandParam(settings, refreshCallback);
    }

    /**
     * 
     * @see BreadCrumbChangedHandler#onBreadCrumbChanged(BreadCrumbChangedEvent)
     * @param event - соообщение об изменении хлебной крошки
     */
    @Override
    public void onBreadCrumbChanged(BreadCrumbChangedEvent event)
    {
        // Only the settings and the helper are updated; the table keeps its rows until
        // refreshDisplay runs, and param keeps its earlier settings.
        this.settings = event.getSettings();
        this.helper.init(settings.getBreadCrumb());
    }

    @Override
    public void refreshDisplay()
    {
        getDisplay().refresh();
        // Re-priming the helper before filling lets the columns render titles from the current
        // crumb list.
        helper.init(settings.getBreadCrumb());
        // The settings' own crumb list goes to fillTable, so sorting reorders that list itself.
        fillTable(settings.getBreadCrumb());
    }

    @Override
    protected void onBind()
    {
        registerHandler(eventBus.addHandler(BreadCrumbChangedEvent.getType(), this));
        addTool("add", cmessages.addItem(), "addCrumbCommand");

        getDisplay().getBlockTitle().setText(messages.breadCrumb());
        getDisplay().getBlockTitle().setControlledWidget(getDisplay().getTable());

        // initTable sets columnSortList, so it must run before anything fills the table.
        initTable();
        toolBar.bind();
    }

    /**
     * добавить колонку с действиями
     * 
     * @param style - стиль
     * @param align - выравнивание
     * @param vAlign - вертикальное выравнвание
     * @param commands - кодов команд
     */
    private void addActionColumn(String style, HasHorizontalAlignment.HorizontalAlignmentConstant align,
            @Nullable HasVerticalAlignment.VerticalAlignmentConstant vAlign, String... commands)
    {
        CommandMultiImageColumn<Crumb> column = new CommandMultiImageColumn<Crumb>();
        // The double cast through the raw Map type changes the map's generic type to fit init. It
        // is unchecked, so each created command must really accept a Crumb.
        column.init((Map<String, BaseCommand<Crumb, ?>>)(Map)commandFactory.create(param, commands), align, vAlign);

        column.setCellStyleNames(style);
        // The empty header leaves the icon column untitled. Each call appends one more column
        // after the text columns.
        getDisplay().getTable().addColumn(column, "");
    }

    /**
     * Добавляет в таблицу кнопку с заданной командой
     * 
     * @param btn id кнопки
     * @param title заголовок кнопки
     * @param cmd код команды
     */
    private void addTool(String btn, String title, String cmd)
    {
        toolBar.add((ButtonPresenter<NavigationSettings>)buttonFactory.create(btn, title, cmd, param));
    }

    /**
     * заполняем таблицу
     * 
     * @param items - список хлебных крошек
     */
    private void fillTable(List<Crumb> items)
    {

        // Only the first entry of the sort list counts. With an empty list, the items keep the
        // order they came in.
        if (columnSortList.size() > 0)
        {
            // The sign multiplies every comparison result, so it decides the direction of the
            // whole order.
            final int sign = columnSortList.get(0).isAscending() ? -1 : 1;
            Collections.sort(items, new Comparator<Crumb>()
            {
                @Override
                public int compare(Crumb o1, Crumb o2)
                {
                    // Example: two crumbs both titled "Task" compare equal here, so they are then
                    // ordered by their full titles from the helper.
                    int compareTo = StringUtilities.compareTo(o1.getTitle(), o2.getTitle());
                    if (compareTo == 0)
                        compareTo = StringUtilities.compareTo(helper.getFullCrumbTitle(o1),
                                                              helper.getFullCrumbTitle(o2));
                    return sign * compareTo;
                }
            });
        }

        // The row count is set first so the table's size matches the list before the rows are
        // written from index 0.
        getDisplay().getTable().setRowCount(items.size());
        getDisplay().getTable().setRowData(0, items);
    }

    /**
     * инициализация таблицы
     */
    private void initTable()
    {
        DataTable<Crumb> table = getDisplay().getTable();
        // Rows beyond the first 1000 are not shown, and re-sorting works only on the shown rows.
        table.setVisibleRange(0, 1000);
        table.addColumnSortHandler(new ColumnSortEvent.Handler()
        {
            @Override
            public void onColumnSort(ColumnSortEvent event)
            {
                event.getSource();
            }
        });
        String tableRowIconsStyle = resources.tables().tableRowIcons();
        TableWithArrowsDisplay.WithArrowsCellTableStyle tableStyle = cellTableResources.cellTableStyle();

        Column<Crumb, String> textColumn = new Column<Crumb, String>(new HTMLCell())
        {
            @Override
            public String getValue(Crumb item)
            {
                return helper.getLinkToCrumb(item);
            }
        };
        textColumn.setSortable(true);
        textColumn.setDefaultSortAscending(false);
        textColumn.setCellStyleNames(tableStyle.columnWithLineBreak());
        // Pushing this column makes the sort list non-empty from the start, so the first fillTable
        // already sorts by title.
        table.getColumnSortList().push(textColumn);
        table.addColumn(textColumn, messages.objects());
        
        textColumn = new Column<Crumb, String>(new HTMLCell())
        {
            @Override
            public String getValue(Crumb item)
            {
                Function<CrumbRelationAttribute, String> f = new Function<CrumbRelationAttribute, String>()
                {
                    @Override
                    public String apply(CrumbRelationAttribute input)
                    {
                        return helper.getRelationAttributeTitle(input);
                    }
                };
                // Each relation attribute's title is concatenated with an empty separator, so any
                // visual separation comes from the HTML the helper returns.
                return StringUtilities.join(item.getRelationAttributes(), "", f);
            }
        };
        textColumn.setCellStyleNames(tableStyle.columnWithLineBreak());
        table.addColumn(textColumn, messages.relationAttributes());
        
        textColumn = new Column<Crumb, String>(new HTMLCell())
        {
            @Override
            public String getValue(Crumb item)
            {
                Function<CrumbRelationAttribute, String> f = new Function<CrumbRelationAttribute, String>()
                {
                    @Override
                    public String apply(CrumbRelationAttribute input)
                    {
                        return helper.getPermittedTypesView(input);
                    }
                };

                return StringUtilities.join(item.getRelationAttributes(), "", f);
            }
        };
        textColumn.setCellStyleNames(tableStyle.columnWithLineBreak());
        table.addColumn(textColumn, messages.permittedTypes());

        //хлебная крошка
        textColumn = new Column<Crumb, String>(new HTMLCell())
        {
            @Override
            public String getValue(Crumb item)
            {
                // The helper renders a sample of how this crumb will appear.
                return helper.generateExamples4Crumb(item);
            }
        };

        textColumn.setCellStyleNames(tableStyle.columnWithLineBreak());
        table.addColumn(textColumn, messages.presentationOfBreadCrumb());

        //колонка действий
        addActionColumn(tableRowIconsStyle,
                        HasHorizontalAlignment.ALIGN_CENTER,
                        HasVerticalAlignment.ALIGN_MIDDLE,
                        EditCrumbCommand.ID);

        addActionColumn(tableRowIconsStyle,
                        HasHorizontalAlignment.ALIGN_CENTER,
                        HasVerticalAlignment.ALIGN_MIDDLE,
                        "deleteCrumbCommand");

        // Indexes 0 to 3 are the four text columns added above. The two icon columns at 4 and 5
        // keep the default header style.
        table.asWidget().getHeader(0).setHeaderStyleNames(tableStyle.header4Crumbs());
        table.asWidget().getHeader(1).setHeaderStyleNames(tableStyle.header4Crumbs());
        table.asWidget().getHeader(2).setHeaderStyleNames(tableStyle.header4Crumbs());
        table.asWidget().getHeader(3).setHeaderStyleNames(tableStyle.header4Crumbs());
        // Taken after the push above, so the list already holds the title column.
        columnSortList = table.getColumnSortList();
        table.addColumnSortHandler(sortHandler);
        table.asWidget().ensureDebugId("bread-crumb-table");
    }
}
