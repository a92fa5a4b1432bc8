/*
 * Shows every item of the top menu as one flat table with move, enable/disable, edit and delete
 * actions, plus an add button on the toolbar. init must run before the presenter is bound, because
 * onBind passes param, built in init, to every command and button it creates. Commands get param,
 * which holds the current NavigationSettings and refreshCallback; when a command succeeds, the
 * callback stores the returned settings in both this presenter and param, then redraws the toolbar
 * and table. The data provider, row styles, title indent and place links all read the shared
 * settings field each time they run, so swapping that field changes what they show.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safecss.shared.SafeStylesBuilder;
import com.google.gwt.safecss.shared.SafeStylesUtils;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.cellview.client.TextHeader;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.view.client.AbstractDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.ImageResourceCell2;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumnFactory;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceWithIndentColumn;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.TableDisplayImpl;
import ru.weldalix.metainfoadmin.client.TableWithArrowsDisplay;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.column.MenuItemColumn;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.column.MenuItemEnabledColumn;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.command.NavigationSettingsCommandParam;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.MenuItemChangedEvent;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.MenuItemChangedHandler;

public class NavigationMenuItemsPresenter extends BasicPresenter<TableDisplay<MenuItem>> implements MenuItemChangedHandler
{
    /**
     * Ignores the range the table asks for and always pushes the whole list from row 0. With no
     * settings the table is given zero rows.
     */
    class ItemsDataProvider extends AbstractDataProvider<MenuItem>
    {
        @Override
        protected void onRangeChanged(HasData<MenuItem> display)
        {
            // A new list is built on every call, so it always reflects the settings object held at
            // that moment.
            List<MenuItem> itemsList = Lists.newArrayList();
            if (settings != null)
            {
                reqFillList(settings.getTopMenuItems(), itemsList);
            }
            display.setRowData(0, itemsList);
            display.setRowCount(itemsList.size(), true);
        }

        /**
         * Рекурсивное создание списка всех пунктов меню, включая их дочерние пункты
         */
        private void reqFillList(Iterable<MenuItem> items, List<MenuItem> result)
        {
            // Walks the tree depth first, adding each parent before its children. For top items A
            // (children A1, A2) and B, the rows come out as A, A1, A2, B.
            for (MenuItem item : items)
            {
                result.add(item);
                reqFillList(item.getChildren(), result);
            }
        }
    }

    /**
     * Picks the row style from two flags: whether the item is enabled and whether it has a parent.
     * Enabled top item gives folderRow, enabled child gives no extra style (null), disabled child
     * gives itemRemoved, and disabled top item gives folderRowRemoved.
     */
    class ItemsRowStyles implements RowStyles<MenuItem>
    {
        @Override
        public String getStyleNames(MenuItem item, int rowIndex)
        {
            TableDisplayImpl.CatalogCellTableStyle cellTableStyle = cellTableResources.cellTableStyle();
            boolean hasParent = item.getParent_2() != null;
            return item.isEnabled() ? (hasParent ? null : cellTableStyle.folderRow()) :
                    (hasParent ? cellTableStyle.itemRemoved() : cellTableStyle.folderRowRemoved());
        }
    }

    /**
     * Builds the inline style of the title link. Top-level items are bold. The indent is 20px for
     * each element of the item's path in getMenuItemPaths, looked up by code; a path of size 2
     * gives margin-left 40px.
     */
    private Function<MenuItem, SafeStyles> TITLE_STYLES = new Function<MenuItem, SafeStyles>()
    {
        @Override
        public SafeStyles apply(MenuItem input)
        {
            SafeStylesBuilder sb = new SafeStylesBuilder();
            if (input.getParent_2() == null)
            {
                sb.appendTrustedString("font-weight: 800;");
            }
            Integer level = settings.getMenuItemPaths().get(input.getCode()).size();
            if (level != null)
            {
                sb.append(SafeStylesUtils.forMarginLeft(level * 20, Style.Unit.PX));
            }
            return sb.toSafeStyles();
        }
    };

    /**
     * Created as a field during construction, after the superclass constructor has stored the
     * display that getDisplay returns. A null result keeps the old settings but still redraws.
     */
    protected OnStartCallback<NavigationSettings> refreshCallback = new SafeOnStartBasicCallback<NavigationSettings>(getDisplay())
    {
        @Override
        protected void handleSuccess(NavigationSettings value)
        {
            if (value != null)
            {
                settings = value;
                // param is updated too, so later commands work on the new settings and not on the
                // object captured in init.
                param.setSettings(settings);
            }
            refreshDisplay();
        }
    };
    @Inject
    private NavigationSettingsMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    private CommandFactory commandFactory;
    @Inject
    private LinkToPlaceColumnFactory<MenuItem> titleColumnFactory;
    @Inject
    private ButtonFactory buttonFactory;
    @Inject
    private WidgetResources resources;
    @Inject
    private TableWithArrowsDisplay.WithArrowsCellTableResources cellTableResources;
    @Inject
    private Provider<ImageResourceCell2> imageCellProvider;
    @Inject
    @Named(NavigationSettingsGinModule.MENU_TYPE_TITLES)
    private Map<MenuItem.MenuItemType, String> menuTypeTitles;
    @Inject
    private MenuItemColumn itemValueColumn;

    /**
     * Wraps the display's toolbar; buttons are added in onBind, and each refresh passes them the
     * current settings.
     */
    private final ToolBarDisplayMediator<NavigationSettings> toolBar;
    private NavigationSettings settings;
    private NavigationSettingsCommandParam param;

    @Inject
    public NavigationMenuItemsPresenter(TableDisplay<MenuItem> display,
            EventBus eventBus)
    {
        super(display, eventBus);
        // The mediator is created here and not in onBind, so addTool can add to it before
        // toolBar.bind runs.
        this.toolBar = new ToolBarDisplayMediator<NavigationSettings>(getDisplay().getToolBar());
        setDebugId("navigation-top-menu");
    }

    public void init(NavigationSettings settings)
    {
        this.settings = settings;
        this.param = new NavigationSettingsCommandParam(settings, refreshCallback);
    }

    @Override
    public void onMenuItemChanged(MenuItemChangedEvent event)
    {
        // Only swaps the settings reference read by the data provider, styles and place links;
        // nothing is redrawn here and param is left as it is.
        settings = event.getSettings();
    }

    @Override
    public void refreshDisplay()
    {
        toolBar.refresh(settings);
        getDisplay().refresh();
    }

    protected void initTable()
    {
        DataTable<MenuItem> table = getDisplay().getTable();
        // The provider sends all items as one page starting at row 0, so the visible range is set
        // wide enough to hold them in a single page.
        table.setVisibleRange(0, 1000);

        String tableRowIconsStyle = resources.tables().tableRowIcons();
        TableWithArrowsDisplay.WithArrowsCellTableStyle tableStyle = cellTableResources.cellTableStyle();

        // Column order follows the order of the addColumn calls: up and down arrows, title, type,
        // content, enabled flag, enable/disable, edit, delete.
        addActionColumn(tableStyle.arrowUp(), HasHorizontalAlignment.ALIGN_CENTER, null, "moveMenuItemUp");
        addActionColumn(tableStyle.arrowDown(), HasHorizontalAlignment.ALIGN_CENTER, null, "moveMenuItemDown");

        // The factory's column is cast to the indent-aware type so that the style, id and level
        // functions below can be set on it.
        LinkToPlaceWithIndentColumn<MenuItem> titleColumn = (LinkToPlaceWithIndentColumn<MenuItem>)titleColumnFactory
                .getColumn(new PlaceProvider<MenuItem>()
                {
                    @Override
                    public Place getPlace(MenuItem item)
                    {
                        // The place gets the item and the current settings, so the opened item
                        // page has the full data; place equality still depends only on the code.
                        return new NavigationMenuItemPlace(item, settings);
                    }
                });
        titleColumn.setStyleFunction(TITLE_STYLES);
        titleColumn.setCellStyleNames(tableStyle.titleColumn());
        titleColumn.setIdProviderFunction((Function)CommonUtils.UUIDExtractor.INSTANCE);
        // The nesting level is the same path-length value that TITLE_STYLES uses for the indent.
        titleColumn.setLevelFunction(new Function<MenuItem, Integer>()
        {
            @Override
            public Integer apply(MenuItem item)
            {
                return settings.getMenuItemPaths().get(item.getCode()).size();
            }
        });

        Header<?> titleHeader = new TextHeader(cmessages.title());
        titleHeader.setHeaderStyleNames(tableStyle.titleColumn());
        table.addColumn(titleColumn, titleHeader);

        table.addColumn(new TextColumn<MenuItem>()
        {
            @Override
            public String getValue(MenuItem item)
            {
                // Looks up the label for the item's type in the injected map; a type missing from
                // that map shows as null.
                return menuTypeTitles.get(item.getType());
            }
        }, cmessages.elementView());

        table.addColumn(itemValueColumn, cmessages.content());

        table.addColumn(new MenuItemEnabledColumn(imageCellProvider.get(), resources), cmessages.on());

        // Both the enable and the disable command go into one column, so a single cell holds the
        // two actions.
        addActionColumn(tableRowIconsStyle, HasHorizontalAlignment.ALIGN_CENTER, HasVerticalAlignment.ALIGN_MIDDLE,
                "enableMenuItemCommand", "disableMenuItemCommand");
        addActionColumn(tableRowIconsStyle, HasHorizontalAlignment.ALIGN_CENTER, HasVerticalAlignment.ALIGN_MIDDLE,
                "editMenuItemCommand");
        addActionColumn(tableRowIconsStyle, HasHorizontalAlignment.ALIGN_CENTER, HasVerticalAlignment.ALIGN_MIDDLE,
                "deleteMenuItemCommand");
        table.setRowStyles(new ItemsRowStyles());
        table.asWidget().ensureDebugId("menu-items-table");
    }

    @Override
    protected void onBind()
    {
        // The handler is registered through registerHandler so it is tied to the presenter's
        // binding.
        registerHandler(eventBus.addHandler(MenuItemChangedEvent.getType(), this));

        addTool("add", cmessages.addItem(), "addMenuItemCommand");

        getDisplay().getBlockTitle().setText(messages.topMenu());
        getDisplay().getBlockTitle().setControlledWidget(getDisplay().getTable());

        // The columns are built before the data provider is attached, so the first rows it pushes
        // already have columns to fill.
        initTable();
        ItemsDataProvider dataProvider = new ItemsDataProvider();
        dataProvider.addDataDisplay(getDisplay().getTable());

        // Bound last, after the add button has been put on the toolbar.
        toolBar.bind();
    }

    /**
     * Builds one image column from the named commands. Every command is created with the shared
     * param, so a command run from any row reads and refreshes the same settings. The header is
     * left empty.
     */
    private void addActionColumn(String style, HasHorizontalAlignment.HorizontalAlignmentConstant align,
            @Nullable HasVerticalAlignment.VerticalAlignmentConstant vAlign, String... commands)
    {
        CommandMultiImageColumn<MenuItem> column = new CommandMultiImageColumn<>();
        // The factory's map is cast through a raw Map to the command type the column expects.
        column.init((Map<String, BaseCommand<MenuItem, ?>>)(Map)commandFactory.create(param, commands), align, vAlign);
        column.setCellStyleNames(style);
        getDisplay().getTable().addColumn(column, "");
    }

    private void addTool(String btn, String title, String cmd)
    {
        toolBar.add((ButtonPresenter<NavigationSettings>)buttonFactory.create(btn, title, cmd, param));
    }
}
