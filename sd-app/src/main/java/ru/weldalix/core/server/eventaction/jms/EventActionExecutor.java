/*
 * Runs one configured event action against a prepared context. The action's condition scripts run
 * first, and then the action is handed to the processor registered for its concrete action class.
 * init fills the processor map after injection, so doEventAction depends on the map being built. A
 * condition that returns non-empty text or fails skips the action and may register a failure
 * event. Whether it does depends on the event code and the configured clear period.
 */
package ru.weldalix.core.server.eventaction.jms;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.ConfigurationProperties;
import ru.weldalix.core.server.eventaction.EventActionCleanerJob;
import ru.weldalix.core.server.eventaction.EventActionContext;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptServiceException;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ActionConditionType;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfo.shared.eventaction.ScriptActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ScriptEventAction;

/**
 * Класс, отвечающий за исполнение всех типов EventAction для переданного контекста
 *
 */
@Component
public class EventActionExecutor
{
    private static final Logger LOG = LoggerFactory.getLogger(EventActionExecutor.class);

    @Inject
    private ScriptService scriptService;
    @Inject
    private EventService eventService;
    @Inject
    private EventActionProcessorScriptImpl scriptProcessor;
    @Inject
    private EventActionProcessorNotificationImpl notificationProcessor;
    @Inject
    private ConfigurationProperties configurationProperties;
    @Inject
    private EventActionCleanerJob eventActionCleanerJob;

    /**
     * Keyed by the exact runtime class of an Action; it is filled only in init and holds two
     * entries, ScriptEventAction and NotificationEventAction.
     */
    private Map<Class<? extends Action>, EventActionProcessor> eventActionProcessors;

    @Inject
    private I18nUtil i18nUtil;

    /**
     * Returns normally when the action or its processor is missing. An unsupported condition type
     * throws IllegalStateException, and exceptions from processor.process propagate to the caller
     * after the timing log is written.
     */
    public void doEventAction(EventActionContext ctx, EventAction eventAction)
    {
        boolean debugEnabled = LOG.isDebugEnabled();

        // Used only in log lines: the subject's UUID, else the old subject's UUID, else null.
        String objUuid = ctx.getSubject() != null ? ctx.getSubject().getUUID()
                : ctx.getOldSubject() != null ? ctx.getOldSubject().getUUID() : null;

        LOG.info("Executing '{}' for '{}'", eventAction.getCode(), objUuid);
        Action action = eventAction.getAction();

        if (null == action) {
            LOG.error("Action executor not set for {}", eventAction.getCode());
            return;
        }

        // The lookup uses the exact class, so a subclass of a registered action type finds no
        // processor and the action is skipped with an error log.
        EventActionProcessor processor = eventActionProcessors.get(action.getClass());

        if (null == processor) {
            LOG.error("Action executor not found for {}", action.getClass());
            return;
        }

        boolean doAction = true;

        IUUIDIdentifiable subject = ctx.getSubject();
        long conditionsStart = System.currentTimeMillis();

        // Проверка условий на действие.
        for (ActionCondition condition : eventAction.getConditions()) {
            if (condition.getType() != ActionConditionType.SCRIPT) {
                throw new IllegalStateException("Unknown action type " + condition.getType());
            }
            ScriptInfo scriptInfo = ((ScriptActionCondition)condition).getScriptInfo();
            Script script = new Script(((ScriptActionCondition)condition).getScript(), scriptInfo);
            try {
                Object result = scriptService.execute(script, ctx.getBindings());
                // A null or empty result means the condition passed. For example, a script
                // returning "Closed request" blocks the action and passes that text as the error
                // of the actionConditionsError event.
                if (null != result && !result.toString().isEmpty()) {
                    if (debugEnabled) {
                        LOG.debug("Action conditions error: {}", result.toString());
                    }
                    // Непустой результат скрипта условия - причина, по которой действие не выполняется
                    doAction = false;
                    eventFailure("actionConditionsError", subject, eventAction, condition, result.toString());
                }
            }
            catch (ScriptServiceException e) {
                if (debugEnabled) {
                    LOG.debug("Action conditions failed: {}", e.getLocalizedMessage());
                }

                doAction = false;
                eventFailure("actionConditionsFailed", subject, eventAction, condition, e.getLocalizedMessage());
            }
        }
        // Holds the elapsed milliseconds spent on conditions, not an end timestamp.
        long conditionsEnd = System.currentTimeMillis() - conditionsStart;
        // далее работаем в зависимости от результата проверки условий
        if (doAction) {
            long eventActionStart = System.currentTimeMillis();
            try {
                processor.process(eventAction, ctx);
            }
            finally {
                // The logged time is processing plus condition time. For example, 40 ms of
                // conditions and 200 ms in the processor logs Done(240).
                long eventActionEnd = (System.currentTimeMillis() - eventActionStart + conditionsEnd);
                LOG.info("Done({}):Executing '{}' for '{}'", eventActionEnd, eventAction.getCode(), objUuid);
            }
        }
        else {
            LOG.info("Done({}): EventAction {} skipped", conditionsEnd, eventAction.getCode());
        }

    }

    @PostConstruct
    public void init()
    {
        LOG.info("Initialized EventAction listener");

        // Runs after field injection, because the map values are the injected processors; calling
        // doEventAction before this leaves the map null.
        eventActionProcessors = ImmutableMap.<Class<? extends Action>, EventActionProcessor> builder()
                .put(ScriptEventAction.class, scriptProcessor)
                .put(NotificationEventAction.class, notificationProcessor)
                .build();

        eventActionCleanerJob.init();
    }

    /**
     * Регистрирует событие ошибки при проверке условий действия, если это разрешено настройками
     *
     * @param eventCode
     *            - код события, например: actionConditionsFailed, actionConditionsError
     */
    private void eventFailure(String eventCode, IUUIDIdentifiable subject, EventAction action,
            ActionCondition condition, String error)
    {
        // Only actionConditionsError can be suppressed; every other code is always registered.
        if (isAllowedToExecuteFailureEvent(eventCode))
            eventService.txEvent(eventCode, subject, null, condition.getTitle(), i18nUtil.getLocalizedTitle(action),
                    error);
    }

    /**
     * Проверка, разрешена ли обработка события ошибки при выполнении действий.
     */
    private boolean isAllowedToExecuteFailureEvent(String eventCode)
    {
        // With a clear period of 0, conditions that return text skip the action silently. Scripts
        // that throw still register actionConditionsFailed.
        if (!eventCode.equals("actionConditionsError"))
            return true;
        return configurationProperties.getActionConditionsErrorClearPeriod() != 0;
    }
}
