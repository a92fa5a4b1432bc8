/*
 * For one object and one timer attribute, walks the levels of an escalation scheme and decides
 * which levels get planned events and on what date. It reports the new level dates through an
 * event registered on the current transaction. init must run before execute, because execute reads
 * the timer, object and context that init stores; prototype scope gives each use its own state.
 * Dates come from a per-level extractor chosen by condition code and autowired on the spot. Each
 * action code of a scheduled level becomes one planned event.
 */
package ru.weldalix.core.server.escalation.bcp;

import java.util.Date;

import javax.inject.Inject;
import javax.transaction.TransactionManager;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IClosure;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.server.escalation.EscalationSchemeLevelValue;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.jta.ds.CommitSynchronization;
import ru.weldalix.core.server.plannedevent.PlannedEventHelper;
import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelCondition;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelConditionTimeImpl;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelConditionTimePartImpl;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Создает запланированные события для уровней схемы эскалации по таймеру объекта
 */
@Component
@Scope("prototype")
public class EscalationSchemePlannedEventCreator implements IClosure<EscalationSchemeValue>
{
    private static final Logger logger = Logger.getLogger(EscalationSchemePlannedEventCreator.class);

    @Inject
    private PlannedEventHelper plannedEventHelper;
    @Inject
    private TimerUtils timerUtils;
    @Inject
    private SpringContext springContext;
    @Inject
    private EventService eventService;
    @Inject
    private MessageFacade messages;
    @Inject
    private TransactionManager txManager;
    @Inject
    I18nUtil i18nUtil;

    private BackTimer timer;
    private IUUIDIdentifiable currentObject;
    private String timerAttrCode;
    private TimerUtils.TimerContext timerContext;
    private Attribute timerAttribute;
    /**
     * Stays true until init sets it. When true, expired levels whose actions already ran are
     * planned again at the current time.
     */
    private boolean recalculateSchemes = true;

    /**
     * @see ru.weldalix.common.shared.utils.IClosure#execute(java.lang.Object)
     */
    @Override
    public void execute(EscalationSchemeValue object)
    {
        // If no timer context has been set by init, nothing is created or reported.
        if (timerContext == null)
        {
            return;
        }
        boolean levelExecutionDatesChanged = false;
        StringBuilder levelExecutionDates = new StringBuilder();
        for (EscalationSchemeLevelValue level : object.getLevels())
        {
            // Elapsed time is re-read for each level from the same timer and context.
            Long elapsed = timerUtils.getElapsed(timerAttribute, timer, timerContext);
            //если таймер не активен, события не создаются, отмечается только изменение дат уровней
            if (!Status.ACTIVE.equals(timer.getStatus()))
            {
                // For an inactive timer the flag is raised when the level is not yet expired, or
                // when recalculation is on and its actions already ran; && binds tighter than ||.
                if (recalculateSchemes && level.isActionExecuted()
                        || !level.getCondition().isExpired(elapsed, timerContext.getResolutionTime()))
                {
                    levelExecutionDatesChanged = true;
                }
                continue;
            }
            // Stays as now for an expired level that is recalculated, so its events are planned
            // for the current moment.
            Date eventDate = new Date();

            //не выполняем действия связанные с данным уровнем если плана события уже просрочено
            if (level.getCondition().isExpired(elapsed, timerContext.getResolutionTime()))
            {
                //время выполнения создаваемых событий не изменилось
                if (!recalculateSchemes || !level.isActionExecuted())
                {
                    // Expired levels are skipped unless recalculation is on and their actions
                    // already ran.
                    continue;
                }
                else
                {
                    levelExecutionDatesChanged = true;
                    // Levels are shown counting from 1, e.g. stored level 0 appears as 1.
                    addLevelTimeMessage(levelExecutionDates, level.getLevel() + 1, eventDate);
                }
            }
            else
            {
                levelExecutionDatesChanged = true;
                EscalationSchemeLevelDateExtractor<?> dateExtractor = selectDateExtractor(level.getCondition());
                // Extractors are created with new, so their injected fields are filled here before
                // calculate.
                springContext.autowireBean(dateExtractor);
                eventDate = dateExtractor.calculate(timer);
                addLevelTimeMessage(levelExecutionDates, level.getLevel() + 1, eventDate);
            }

            for (String eventActionCode : level.getActions())
            {
                logger.info(new StringBuilder().append("creating escalation planned event [eventCode = ").append(eventActionCode)
                        .append(", object uuid = ").append(currentObject.getUUID()).append(", event date =").append(eventDate)
                        .append(", escalation scheme code =").append(object.getCode())
                        .append(", timer attr code = ").append(timerAttrCode).append(", level = ").append(level.getLevel()).append("]"));

                // One planned event per action code, carrying the object UUID, the date, the
                // scheme code, the timer attribute code and the stored level number.
                plannedEventHelper.newInstance(eventActionCode, currentObject.getUUID(), eventDate, object.getCode(), timerAttrCode,
                        level.getLevel());
            }
        }

        if (levelExecutionDatesChanged)
        {
            // Sent once per scheme. For an inactive timer the flag can be set while no dates were
            // added, so the text may be empty.
            sendNewEscalationLevelsEvent(i18nUtil.getLocalizedTitle(object), levelExecutionDates);
        }
    }

    /**
     * Инициализация
     * @param timer таймер
     * @param currentObject объект, для которого создаются события
     * @param attribute атрибут таймера
     * @param recalculateSchemes учитывать ли уровни, действия которых уже выполнены
     */
    public void init(BackTimer timer, IUUIDIdentifiable currentObject, Attribute attribute, boolean recalculateSchemes)
    {
        this.timer = timer;
        this.currentObject = currentObject;
        this.timerAttrCode = attribute.getCode();
        this.timerAttribute = attribute;
        // The context is resolved once here and reused by every execute call on this instance.
        this.timerContext = timerUtils.getTimerContext(true, currentObject, attribute);
        this.recalculateSchemes = recalculateSchemes;
    }
    private void addLevelTimeMessage(StringBuilder levelExecutionDates, int level, Date eventDate)
    {
        if (levelExecutionDates.length() > 0)
        {
            // Entries after the first are separated by a tab and a newline.
            levelExecutionDates.append('\t').append('\n');
        }
        levelExecutionDates.append(messages.getMessage(
                "eventService.levelTime",
                level, eventDate, TimeZoneUtils.getFormattedGMTOffset(eventDate)));
    }


    private EscalationSchemeLevelDateExtractor<?> selectDateExtractor(EscalationSchemeLevelCondition condition)
    {
        // The condition code picks the extractor, and the condition object must be of the matching
        // class for the cast; any other code raises FxException.
        if ("timeExceeded".equals(condition.getCondition()))
        {
            return new EscalationSchemeLevelDateAbsoluteExtractorImpl(
                    (EscalationSchemeLevelConditionTimeImpl)condition, timerContext);
        }
        if ("timePartExceeded".equals(condition.getCondition()))
        {
            return new EscalationSchemeLevelDatePartExtractorImpl(
                    (EscalationSchemeLevelConditionTimePartImpl)condition, timerContext);
        }
        throw new FxException("Unknown condition code " + condition);
    }

    private void sendNewEscalationLevelsEvent(final String schemaTitle, final StringBuilder levelsInfo)
    {
        try
        {
            // The event is raised from onCommit of a synchronization registered on the current JTA
            // transaction, not at this point.
            txManager.getTransaction().registerSynchronization(
                    new CommitSynchronization()
                    {
                        @Override
                        protected void onCommit()
                        {
                            // currentObject is read from the field, and levelsInfo is turned into
                            // text, only when onCommit runs.
                            eventService.txEvent(
                                    "escalationTime", currentObject, null, schemaTitle,
                                    levelsInfo.toString());
                        }
                    }
                    );
        }
        catch (Exception e)
        {
            // Failures are logged and not rethrown, so execute does not fail when the report
            // cannot be registered.
            logger.error(e.getMessage(), e);
        }
    }
}
