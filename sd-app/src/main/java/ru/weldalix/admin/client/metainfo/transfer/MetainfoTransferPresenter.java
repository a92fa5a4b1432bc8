/*
 * Wires the transfer panel to server actions. onBind attaches upload-complete handlers that pass
 * each uploaded file's UUID to the matching import call. It also attaches export handlers built by
 * TransferClickHandlerFactory: the metaInfo button opens the settings dialog, and the other
 * buttons download directly or after an existence check. Each import reports success in an info
 * dialog, and the license and module imports also refresh the licensing cache. The script upload
 * first checks for modules with clashing names and asks before it imports.
 */
package ru.weldalix.admin.client.metainfo.transfer;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.admin.client.log.LogUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.events.UploadCompleteEvent;
import ru.weldalix.core.client.events.UploadCompleteHandler;
import ru.weldalix.core.client.licensing.LicensingService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.dispatch2.CheckExistsModulesAction;
import ru.weldalix.metainfo.shared.dispatch2.ImportLicenseAction;
import ru.weldalix.metainfo.shared.dispatch2.ImportModulesAction;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.shared.dispatch.ImportReportTemplatesAction;

/**
 * Обработчик событий выгрузки/загрузки метаинформации
 * 
 */
public class MetainfoTransferPresenter extends BasicPresenter<MetainfoTransferDisplay>
{
    @Inject
    private CommonMessages cmessages;

    @Inject
    private Dialogs dialogs;

    @Inject
    private AdminMessages messages;

    @Inject
    private MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    private DispatchAsync dispatch;

    @Inject
    private ReportsMessages rmessages;

    /** сервис лицензий, вызывающий обновление кэша настроек в сессии на сервере */
    @Inject
    private LicensingService licensingService;

    /**
     * Builds one TransferClickHandler per export button, using that button's bean name and
     * message.
     */
    @Inject
    private MetainfoTransferGinModule.TransferClickHandlerFactory clickHandlerFactory;

    @Inject
    public MetainfoTransferPresenter(MetainfoTransferDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Gives the display the debug id unloadUploadPresenter as soon as the presenter is built.
        DebugIdBuilder.ensureDebugId(display, "unloadUploadPresenter");
    }

    /**
     * импорт модулей из загруженного файла
     * @param fileUUID
     */
    protected void importModules(String fileUUID)
    {
        // Shared by both branches of the script upload. This callback receives the display, as do
        // the license import and the module check, while the metainfo and template imports create
        // theirs without it. On success it reports completion and then refreshes the licensing
        // cache.
        dispatch.execute(new ImportModulesAction(fileUUID), new BasicCallback<EmptyResult>(getDisplay())
        {
            @Override
            protected void handleSuccess(EmptyResult value)
            {
                dialogs.info(messages.modulesUploadCompleted());
                licensingService.updateCache();
            }
        });
    }

    @Override
    protected void onBind()
    {
        /**
         * Обработчик для загрузки мета информации
         */
        getDisplay().getMetainfoImport().addUploadCompleteHandler(new UploadCompleteHandler()
        { 
            @Override
            public void onUploadComplete(UploadCompleteEvent event)
            {
                // Each upload widget gets its own handler, which only passes the event to one of
                // the protected on...Uploaded methods, so the import logic sits in those methods.
                onMetainfoUploaded(event);
            }
        });

        /**
         * Обработчик для загрузки лицензии
         */
        getDisplay().getLicenseImport().addUploadCompleteHandler(new UploadCompleteHandler()
        {
            @Override
            public void onUploadComplete(UploadCompleteEvent event)
            {
                onLicenseUploaded(event);
            }
        });

        /**
         * Обработчик для загрузки api скрипта
         */
        getDisplay().getScriptsImport().addUploadCompleteHandler(new UploadCompleteHandler()
        {
            @Override
            public void onUploadComplete(UploadCompleteEvent event)
            {
                onScriptApiUploaded(event);
            }
        });

        /**
         * Начало обработчика для шаблонов
         */
        getDisplay().getReportsImport().addUploadCompleteHandler(new UploadCompleteHandler()
        { 
            @Override
            public void onUploadComplete(UploadCompleteEvent event)
            {
                onReportsTemplatesUploaded(event);
            }
        });
        /**
         * Конец обработчика для шаблонов
         */

        /* БИНДИНГ ВЫГРУЗКИ */
        getDisplay().getMetainfoExport().addClickHandler(
                clickHandlerFactory.create("metaInfo", null, display));

        // выгрузка системной информации
        getDisplay().getSystemInfoExport().addClickHandler(
                clickHandlerFactory.create("systemInfo", null, display));

        // выгрузка статистики
        getDisplay().getStatisticExport().addClickHandler(
                clickHandlerFactory.create("exportStatistics", null, display));

        // License and template exports pass an error message built from the object name and its
        // lower-case form, so the executer first asks the server whether there is anything to
        // export and shows that message if there is not; metainfo, system info and statistics pass
        // null and skip the check.
        getDisplay().getLicenseExport().addClickHandler(
                clickHandlerFactory.create("license", messages
                        .downloadHasNoExportObjectError(messages.licenses(), messages.licenses().toLowerCase()),
                        display));

        // выгрузка шаблонов
        getDisplay().getReportsExport()
                .addClickHandler(
                        clickHandlerFactory.create(
                                "report-templates",
                                messages
                                        .downloadHasNoExportObjectError(rmessages.reportTemplates(),
                                                rmessages.reportTemplates().toLowerCase()), display));

        /* ВЫГРУЗКА ЖУРНАЛА */
        getDisplay().getCurrentLogExport().addClickHandler(new ClickHandler()
        { 
            @Override
            public void onClick(ClickEvent event)
            {
                // The current log goes through LogUtils.saveLog, not through the export URL that
                // the other buttons use.
                LogUtils.saveLog(null);
            }
        });
    }

    /**
     * загрузка лицензии
     * @param event
     */
    protected void onLicenseUploaded(UploadCompleteEvent event)
    {
        // The server returns a string, which is shown as it is in an info dialog before the
        // licensing cache is refreshed.
        dispatch.execute(new ImportLicenseAction(event.getFileUuid()), new BasicCallback<SimpleResult<String>>(
                getDisplay())
        {
            @Override
            protected void handleSuccess(SimpleResult<String> value)
            {
                dialogs.info(value.get());
                licensingService.updateCache();
            }
        });
    }

    /**
     * загрузка метаинформации из файла
     * @param event
     */
    protected void onMetainfoUploaded(UploadCompleteEvent event)
    {
        // Metainfo is loaded through the modification service rather than dispatch, with a
        // callback created without the display.
        metainfoModificationService.loadMetainfoFromFile(event.getFileUuid(), new BasicCallback<Void>()
        {
            @Override
            protected void handleSuccess(Void value)
            {
                dialogs.info(messages.uploadComplete());
            }
        });
    }

    /**
     * загрузка шаблонов
     * @param event
     */
    protected void onReportsTemplatesUploaded(UploadCompleteEvent event)
    {
        // Templates are imported by file UUID; success only shows a message and does not refresh
        // the cache.
        dispatch.execute(new ImportReportTemplatesAction(event.getFileUuid()), new BasicCallback<EmptyResult>()
        {
            @Override
            protected void handleSuccess(EmptyResult value)
            {
                dialogs.info(rmessages.reportTemplatesAreLoaded());
            }
        });
    }

    /**
     * загрузка api скрипта
     * @param event
     */
    protected void onScriptApiUploaded(UploadCompleteEvent event)
    {
        // The event is copied into a final local because the anonymous callbacks below read it;
        // the UUID is taken once and used for both the check and the import.
        final UploadCompleteEvent finalEvent = event;
        final String fileUUID = finalEvent.getFileUuid();

        // проверяем, есть ли уже модули с такими именами
        dispatch.execute(new CheckExistsModulesAction(fileUUID), new BasicCallback<SimpleResult<String>>(getDisplay())
        {

            @Override
            protected void handleSuccess(SimpleResult<String> value)
            {
                // An empty warning means that no module in the file clashes with existing ones, so
                // the import runs at once; otherwise the warning text goes into the confirmation
                // question.
                String warning = value.get();
                if(StringUtilities.isEmpty(warning))
                {
                    importModules(fileUUID);
                }
                else
                {
                    // в базе уже есть такие модули, спросим пользователя, нужно ли их заменить
                    dialogs.question(cmessages.confirmAction(), cmessages.confirmActionQuestion(warning),
                            new DialogCallback()
                            {

                                @Override
                                protected void onNo(Dialog dialog)
                                {
                                    //убираем файлики
                                    dialog.hide();
                                    // Declining removes the uploaded file from the script upload
                                    // widget, and no import is made.
                                    MetainfoTransferPresenter.this.getDisplay().getScriptsImport().removeFile(
                                            finalEvent.getFileUuid());
                                }

                                @Override
                                protected void onYes(Dialog dialog)
                                {
                                    dialog.hide();
                                    // Confirming runs the same importModules call as the path
                                    // without clashes.
                                    importModules(fileUUID);
                                }

                            });
                }

            }
        });
    }
}
