/*
 * Presents the import log history of one import configuration as a table and lets the user delete
 * single entries or all of them. The constructor builds the display around a data provider made
 * for the given configuration. onBind then subscribes the presenter to the local event bus, adds
 * the data columns and a delete-icon column, and wires the delete-all button. Each deletion path
 * is tied to the local bus, so command events sent there after a delete reach this presenter.
 * refreshDisplay reloads the rows shown.
 */
package ru.weldalix.advimport.client.admin.config.card.log;

import com.google.common.collect.Maps;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.view.client.RangeChangeEvent;
import com.google.inject.assistedinject.Assisted;

import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.PresenterCommandCallback;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.core.shared.dispatch.DeleteObjectsAction;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Презентер таблицы истории импорта для карточки конфигурации импорта
 * 
 */
public class HistoryTablePresenter extends BasicPresenter<AdvImportConfigCardLogDisplay>
{
    /**
     * Конструктор
     * 
     * @param displayFactory
     *            - фабрика отображения карточки
     * @param dataProviderFactory
     *            - фабрика провайдера данных карточки
     * @param eventBus
     *            - шина событий
     * @param config
     *            - конфигурация импорта логи которой отображаются
     * @param localEventBus
     *            - локальная шина событий для вызова команд на Refresh и close
     */
    @Inject
    public HistoryTablePresenter(AdvImportConfigCardLogDisplayFactory displayFactory,
            AdvImportConfigCardLogDataProviderFactory dataProviderFactory, EventBus eventBus,
            @Assisted ImportConfigContainer config, @Assisted EventBus localEventBus)
    {
        // The data provider is created for this configuration before the display, so the table is
        // already tied to the configuration's logs when the presenter starts.
        super(displayFactory.create(dataProviderFactory.create(config)), eventBus);
        this.config = config;
        this.localEventBus = localEventBus;
    }

    @Override
    public void refreshDisplay()
    {
        // Fires a range change with the table's current visible range, so handlers listening for
        // range changes reload the rows on the current page without moving it.
        RangeChangeEvent.fire(getDisplay().getTable(), getDisplay().getTable().getVisibleRange());
    }

    @Override
    protected void onBind()
    {
        // Subscribing to PresenterCommandEvent on the local bus lets this presenter receive the
        // commands that the row-delete command and the delete-all callback send on that bus.
        registerHandler(localEventBus.addHandler(PresenterCommandEvent.getType(), this));
        // Titles must be filled before the loop below, which reads them by column code.
        fillDataColumnTitles();
        // Columns are added in the order the constants return their codes; a code with no entry in
        // dataColumnTitles gets a null title from the map.
        for (String columnCode : constants.dataColumns())
        {
            String prsCode = constants.dataColumnPresentations().get(columnCode);
            Column<DtObject, ?> column = columnFactory.create(columnCode, prsCode);
            String title = dataColumnTitles.get(columnCode);
            getDisplay().getTable().addColumn(column, title);
        }
        // The delete column is added after all data columns, so it is always the last column; its
        // command is created on the local bus.
        Column<DtObject, ?> column = commandColumnFactory.createSingleImageColumn("delete",
            resources.deleteIcon(), resources.deleteIconHover(), commandFactory.create(localEventBus));
        column.setCellStyleNames(resources.additional().advImportDeleteLogCell());
        getDisplay().getTable().addColumn(column);

        // The button removes every log of the configuration, unlike the per-row delete column.
        getDisplay().getDeleteButton().addClickHandler(new DeleteLogsCH());
    }

    @Override
    protected void onUnbind()
    {
    }

    /**
     * Заполняет заголовки столбцов данных таблицы
     */
    private void fillDataColumnTitles()
    {
        // Keys must match codes from constants.dataColumns() for a column to get a header.
        dataColumnTitles.put("creationDate", messages.date());
        dataColumnTitles.put("title", messages.log());
        dataColumnTitles.put("author", messages.author());
    }

    /**
     * Builds each data column from its column code and presentation code.
     */
    @Inject
    private AdvImportConfigCardLogColumnFactory columnFactory;
    /**
     * Supplies the data column codes in display order and the map from column code to presentation
     * code.
     */
    @Inject
    private AdvImportConfigCardLogConstants constants;
    @Inject
    private CommonMessages messages;
    @Inject
    private ColumnsGinjector.CommandImageColumnFactory<DtObject> commandColumnFactory;
    @Inject
    private WidgetResources resources;
    @Inject
    private DeleteLogCommandFactory commandFactory;
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private Dialogs dialogs;
    @Inject
    private AdvImportMessages advImportMessages;

    /**
     * Used by the delete-all handler to select all log elements of this configuration.
     */
    private ImportConfigContainer config;
    /**
     * Bus shared with the row-delete commands and the delete-all callback; this presenter listens
     * on it for commands.
     */
    private EventBus localEventBus;

    private class DeleteLogsCH implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            // The deletion is sent only if the user answers yes in the confirmation dialog.
            dialogs.question(messages.confirmDelete(), advImportMessages.confirmDeleteAllLogs(),
                new DialogCallback()
                {

                    @Override
                    protected void onYes(final Dialog dialog)
                    {
                        // The action holds every log element of the configuration, not just the
                        // rows shown on the current page.
                        DeleteObjectsAction action = new DeleteObjectsAction(
                            AdvImportConfigCardLogDataProvider.allLogElements(config));
                        // The callback gets the display, the "refresh" command code, the local bus
                        // and the dialog.
                        dispatch.execute(action, new PresenterCommandCallback<>(getDisplay(),
                            "refresh", localEventBus, dialog));
                    }
                });
        }
    }

    /**
     * Filled in onBind and read only while the columns are built.
     */
    private final Map<String, String> dataColumnTitles = Maps.newHashMap();
}
