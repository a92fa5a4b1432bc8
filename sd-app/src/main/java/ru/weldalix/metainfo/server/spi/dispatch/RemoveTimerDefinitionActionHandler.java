/*
 * Soft-deletes a timer definition by setting its removed flag instead of dropping it. The handler
 * first captures the timer's current properties for the admin log and checks through HandlerUtils
 * that no attribute uses the code. It then writes the flagged timer back to the metainfo service
 * and to meta storage. It answers by dispatching a regular read of the same timer.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.GetTimerDefinitionAction;
import ru.weldalix.metainfo.shared.dispatch2.RemoveTimerDefinitionAction;

/**
 *
 * Удаление таймера
 *
 */
@Component
public class RemoveTimerDefinitionActionHandler
        extends TransactionalActionHandler<RemoveTimerDefinitionAction, SimpleResult<TimerDefinition>>
{
    /**
     * Сервис метаинформации
     */
    @Inject
    MetainfoService metainfoService;

    /**
     * Сервис сохранения данных
     */
    @Inject
    MetaStorageService metaStorageService;

    /** Dispatch сервис */
    @Inject
    Dispatch dispatch;

    /** Вспомогательный компонент обработчиков */
    @Inject
    HandlerUtils handlerUtils;
    /** Сервис логирования для администрирования */
    @Inject
    private ProcessSettingsLogService log;

    /**
     * Удаление таймера
     *
     * @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(net.customware.gwt.dispatch.shared.Action,
     *      net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public SimpleResult<TimerDefinition> executeInTransaction(final RemoveTimerDefinitionAction action,
            ExecutionContext context) throws DispatchException
    {
        String timerDefinitionCode = action.getTimerDefinitionCode();
        // Properties are taken from this lookup before the flag is set, so the log can show the
        // change.
        TimerDefinition oldTimer = metainfoService.getTimerDefinition(timerDefinitionCode);
        MapProperties oldProperties = log.getTimerInfo(oldTimer);
        // проверяем использование таймера в атрибуте
        handlerUtils.checkTimerUsageInAttr(timerDefinitionCode, "RemoveTimerDefinitionActionHandler.error");

        // находим таймер, помечаем как удаленный и сохраняем.
        TimerDefinition timerDefinition = metainfoService.getTimerDefinition(timerDefinitionCode);
        // The timer stays stored and addressable by its code; only the removed flag marks it
        // deleted.
        timerDefinition.setRemoved(true);

        log.timerDefinitionEdit(timerDefinition, oldProperties);
        // The flagged definition is registered in the metainfo service and then saved in storage
        // under the "timerDefinition" key and its code.
        metainfoService.addTimerDefinition(timerDefinition);
        metaStorageService.save(timerDefinition, "timerDefinition",
            timerDefinitionCode);

        // Reusing GetTimerDefinitionAction gives the client the same result shape as an ordinary
        // timer read.
        return dispatch.execute( new GetTimerDefinitionAction( timerDefinition.getCode() ) );
    }
}
