/*
 * Deletes a report template and what depends on it, inside a transaction. The template is looked
 * up by code through the storage service from the base class. Only when it exists and has a script
 * file are its cached script info, the file object, every report instance of the template and the
 * stored template metadata removed, in that order. A UI-check event is then published so listeners
 * on views and pages can veto, and a veto raises an FxException that carries their messages. If
 * the template or its file is missing, the call does nothing and returns the shared empty result.
 */
package ru.weldalix.reports.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.spi.listeners.CheckUIEvent;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.server.objects.ReportInstanceDao;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.dispatch.DeleteReportTemplateAction;

/**
 * Удаление шаблона отчета
 * 
 */
@Component
public class DeleteReportTemplateActionHandler
        extends UpdateReportTemplateActionHandlerBase<DeleteReportTemplateAction, EmptyResult>
{
    @Inject
    private
    ApplicationEventPublisher eventPublisher;
    
    @Inject
    private
    MessageFacade messages;
    
    @Inject
    private
    I18nUtil i18nUtil;
    
    @Inject
    private
    CommonUtils utils;
    
    // сервис работы с экземплярами отчетов
    @Inject
    private
    ReportInstanceDao instanceDao;
    
    // сервис работы с кэшированием скриптов
    @Inject
    private
    ScriptInfoCacheService cacheService;
    
    @Override
    public EmptyResult executeInTransaction(DeleteReportTemplateAction action, ExecutionContext context)
            throws DispatchException
    {
        ReportTemplate rt = reportsStorageService.getTemplate(action.getTemplateCode());
        
        String fileUuid = rt != null ? rt.getFileUuid() : null;
        
        // A template with no file UUID counts as nothing to delete, so none of the steps below run
        // for it.
        if (rt != null && fileUuid != null)
        {
            // удаляем кеш скрипта из общего кеша.
            cacheService.removeInfoFromCache(rt.getScriptInfo());
            
            // удаляем скрипт
            utils.delete(utils.getByUUID(fileUuid));
            // удаляем экземпляры отчетов
            for (ReportInstance ri : instanceDao.list(rt.getCode()))
                instanceDao.delete(ri);
            // удаляем метаинформацию отчета из storage
            reportsStorageService.deleteTemplate(rt.getCode());
            // проверяем на видах и страницах, нужно ли удалять шаблон отчета
            CheckUIEvent event = new CheckUIEvent(rt);
            eventPublisher.publishEvent(event);
            // The veto is checked only after all removals above have been issued in this call, so
            // a throw here comes after them.
            if (event.isCanceled())
            {
                // The listener messages are joined one per line and passed to the message along
                // with the template's localized title.
                String message = messages.getMessage("DeleteReportTemplateActionHandler.canNotDelete",
                        i18nUtil.getLocalizedTitle(rt), StringUtilities.join(event.getMessages(), "\n"));
                throw new FxException(message, true);
            }
        }
        return EmptyResult.instance;
    }
}
