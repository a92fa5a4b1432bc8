/*
 * Shows the connection list as a table with a toolbar. The constructor builds the display around
 * the data provider, and onBind adds the injected data columns, an edit and a delete image column,
 * and an add button. Every command created here receives refreshCommandParam. Its success callback
 * calls refreshDisplay, which fires a range change on the table so that the data provider reloads
 * and re-sorts the whole list.
 */
package ru.weldalix.advimport.client.admin.connections;

import static ru.weldalix.advimport.client.admin.connections.AdvImportConnectionsGinModule.ADVIMPORT_CONNECTION_COLUMNS;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.view.client.RangeChangeEvent;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.client.admin.AdvImportTableDisplay;
import ru.weldalix.advimport.client.admin.AdvImportTableDisplayFactory;
import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Презентер для просмотра и редактирования подключений к внешним источникам данных.
 *
 */
public class AdvImportConnectionsPresenter extends BasicPresenter<AdvImportTableDisplay<AdvImportConnection>>
{
    @Inject
    private CommandFactory commandFactory;
    
    @Inject
    private AdvImportMessages messages;
    
    @Inject
    private ButtonFactory buttonFactory;
    
    @Inject
    @Named(ADVIMPORT_CONNECTION_COLUMNS)
    private List<Pair<String, ? extends Column<AdvImportConnection, ?>>> columns;
    /**
     * Widths by column position: title, code, type; columns beyond the third get no width.
     */
    final static String[] columnWidths = { "77%", "10%", "10%" };

    /**
     * Created in the constructor from the display's toolbar, and bound in bindToolBar after the
     * add button has been added.
     */
    private ToolBarDisplayMediator<AdvImportConnection> toolBar;
    
    /**
     * После выполнения команды обновляем список подключений
     */
    CommandParam<AdvImportConnection, ?> refreshCommandParam =
            new CommandParam<>(null, new SafeOnStartBasicCallback<Object>(getDisplay())
            {
                @SuppressWarnings("synthetic-access")
                @Override
                protected void handleSuccess(Object value)
                {
                    refreshDisplay();
                }
            });
    /**
     * Публичный конструктор {@link AdvImportConnectionsPresenter}
     *
     * @param displayFactory - фабрика дисплея
     * @param eventBus - шина событий
     * @param dataProvider - провайдер данных по подключениям к внешним источникам данных
     */
    @Inject
    public AdvImportConnectionsPresenter(AdvImportTableDisplayFactory<AdvImportConnection> displayFactory,
                                         EventBus eventBus,
                                         AdvImportConnectionDataProvider dataProvider)
    {
        // The display factory builds the display around dataProvider before the base presenter
        // receives it.
        super(displayFactory.create(dataProvider), eventBus);
        
        toolBar = new ToolBarDisplayMediator<>(getDisplay().getToolBar());
    }
    
    @SuppressWarnings({ "synthetic-access", "unchecked" })
    @Override
    public void refreshDisplay()
    {
        // The base refresh runs first. The range event then uses the current visible range, so the
        // data reloads without any change to paging.
        super.refreshDisplay();
        
        // Триггерим загрузку данных в таблицу.
        RangeChangeEvent.fire(getDisplay().getTable(), getDisplay().getTable().getVisibleRange());
    }
    
    @Override
    protected void onBind()
    {
        bindToolBar();
        bindColumns();
    }
    
    @Override
    protected void onUnbind()
    {
    }
    
    private void addActionColumn(final String command)
    {
        CommandMultiImageColumn<AdvImportConnection> actionColumn = new CommandMultiImageColumn<>();
        // The command code selects the command in CommandFactory and also serves as the column's
        // init key and debug id; the column header is empty.
        actionColumn.init(command, commandFactory.<AdvImportConnection, Void> create(command, refreshCommandParam));
        actionColumn.setDebugId(command);
        
        getDisplay().getTable().addColumn(actionColumn, "");
    }
    
    private void bindColumns()
    {
        DataTable<AdvImportConnection> table = getDisplay().getTable();
        int ii = 0;
        for (Pair<String, ? extends Column<AdvImportConnection, ?>> columnPair : columns)
        {
            table.addColumn(columnPair.getRight(), columnPair.getLeft());
            // ii advances only while widths remain, so with three widths the fourth and later
            // injected columns keep their default widths.
            if (ii < columnWidths.length)
            {
                table.setColumnWidth(columnPair.getRight(), columnWidths[ii++]);
            }
        }
        
        // Action columns are added after the data columns, so they sit to the right in this order:
        // edit, then delete.
        addActionColumn("editAdvImportConnection");
        addActionColumn("deleteAdvImportConnection");
    }
    
    private void bindToolBar()
    {
        // The arguments are "add", the localized caption, the command code
        // "addAdvImportConnection" and refreshCommandParam, whose callback reloads the list.
        ButtonPresenter<AdvImportConnection> addButton =
                buttonFactory.<AdvImportConnection> create("add",
                                                           messages.addConnection(),
                                                           "addAdvImportConnection",
                                                           refreshCommandParam);
        DebugIdBuilder.ensureDebugId(addButton.getDisplay(), "addConnectionButton");
        toolBar.add(addButton);
        
        toolBar.bind();
    }
}
