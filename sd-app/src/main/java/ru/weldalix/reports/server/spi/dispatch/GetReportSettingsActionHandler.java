/*
 * Gives the client report settings from the settings store for a content, subject and user. When a
 * user is given and that user's settings hold no parameters, the settings are read again with
 * subject and user set to null, so the base settings take their place. UUID values in the chosen
 * settings are then replaced with DTOs. A NoSuchElementException from any of this is rethrown as
 * an FxException.
 */
package ru.weldalix.reports.server.spi.dispatch;

import java.util.NoSuchElementException;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.server.settings.ReportSettingsStorageService;
import ru.weldalix.reports.server.spi.ReportsStorageUtils;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.dispatch.GetReportSettingsAction;

/**
 * Обработчик, предоставляющий клиенту доступ к хранилищу настроек.
 * 
 */
@Component
public class GetReportSettingsActionHandler
        extends
            AbstractActionHandler<GetReportSettingsAction, SimpleResult<ReportSettings>>
{
    
    /**
     * Хранилище настроек
     */
    @Inject
    ReportSettingsStorageService service;
    
    /**
     * Хранилище метаинформации
     */
    @Inject
    ReportsStorageUtils storageUtils;
    
    @Override
    public SimpleResult<ReportSettings> execute(GetReportSettingsAction action, ExecutionContext context)
            throws DispatchException
    {
        try
        {
            ReportSettings settings = service.getForReport(action.getContentUuid(), action.getSubjectUuid(),
                    action.getUserUuid());
            
            // если настройки отчета пользователя пустые и его действие - это пользовательский контент, то
            // загрузим настройки отчета базовые
            boolean isUserContent = action.getUserUuid() != null;
            boolean isSettingsEmpty = settings.getParameters().isEmpty();
            // Suppose a user has no saved parameters: the first read yields an empty parameter
            // list, so the second read, without subject and user, supplies the base values. A user
            // with at least one parameter keeps their own settings.
            if (isUserContent && isSettingsEmpty)
            {
                settings = service.getForReport(action.getContentUuid(), null, null);
            }
            
            // заменяем UUID на DtObject в настройках
            storageUtils.swapUuidToDtObject(settings);
            return new SimpleResult<ReportSettings>(settings);
        }
        catch (NoSuchElementException e)
        {
            throw new FxException("GetReportSettingsActionHandler", e);
        }
    }
}
