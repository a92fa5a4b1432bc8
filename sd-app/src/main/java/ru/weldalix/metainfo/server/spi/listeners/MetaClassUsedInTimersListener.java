/*
 * Blocks deletion of a metaclass while any timer definition refers to it. onApplicationEvent
 * filters the timer definitions from MetainfoServiceBean with TimersWhichUsesMetaClassPredicate.
 * That predicate checks the target types and, for status conditions, the selected, denied and stop
 * states through MetaClassStateMetaClassPredicate. The matching timers are mapped to titles by
 * DelStateActionHandler's title function, and the event is cancelled with a message that carries
 * this title collection.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.timer.definition.MetaClassState;
import ru.weldalix.core.shared.timer.definition.StatusTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.dispatch.wf.DelStateActionHandler;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Проверка использования компонентов в TimersDefinition 
 * 
 *
 */
@Component
public class MetaClassUsedInTimersListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    @Inject
    MetainfoServiceBean metainfoService;

    @Inject
    MessageFacade messages;

    @Inject
    I18nUtil i18nUtil;

    @Inject
    MetainfoFormatters metainfoFormatters;

    /**
     * A state matches only when its metaclass equals the given fqn exactly; a null state never
     * matches.
     */
    public static class MetaClassStateMetaClassPredicate implements Predicate<MetaClassState>
    {
        private final ClassFqn classFqn;

        public MetaClassStateMetaClassPredicate(ClassFqn classFqn)
        {
            this.classFqn = classFqn;
        }

        @Override
        public boolean apply(MetaClassState metaClassState)
        {
            return (metaClassState != null) && metaClassState.getMetaClass()
                                                                .equals(classFqn);
        }
    }

    public static class TimersWhichUsesMetaClassPredicate implements Predicate<TimerDefinition>
    {
        private MetaClass metaClass;

        public TimersWhichUsesMetaClassPredicate(MetaClass metaClass)
        {
            this.metaClass = metaClass;
        }

        @Override
        public boolean apply(TimerDefinition timerDefinition)
        {
            // A timer matches when its target types contain the deleted fqn or its condition
            // refers to that fqn; a null definition never matches.
            return (timerDefinition != null) && (timerDefinition.getTargetTypes()
                                                                    .contains(metaClass.getFqn())
                    || isConditionUseMetaClass(timerDefinition.getTimerCondition()));
        }

        private boolean isConditionUseMetaClass(TimerCondition timerCondition)
        {
            // Only a StatusTimerCondition can refer to states; any other condition type returns
            // false, and so does null, because instanceof is false for null.
            if (!(timerCondition instanceof StatusTimerCondition))
                return false;
            StatusTimerCondition statusTimerCondition = (StatusTimerCondition)timerCondition;

            MetaClassStateMetaClassPredicate predicate = new MetaClassStateMetaClassPredicate(metaClass.getFqn());
            // One predicate is reused for all three state lists, and a match in any single list is
            // enough.
            return Iterables.any(statusTimerCondition.getSelected(), predicate)
                    || Iterables.any(statusTimerCondition.getDenied(), predicate)
                    || Iterables.any(statusTimerCondition.getStopStates(), predicate);
        }
    }

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        MetaClass metaClass = (MetaClass)event.getSource();
        // Guava's filter returns a live view over getTimerDefinitions, so the predicate runs again
        // on each iteration, including in isEmpty and in transform.
        Collection<TimerDefinition> timerDefinitionsWhichUsesMetaClass = Collections2.filter(
                        metainfoService.getTimerDefinitions(), new TimersWhichUsesMetaClassPredicate(metaClass));
        if (!timerDefinitionsWhichUsesMetaClass.isEmpty())
        {
            // transform is a lazy view as well, so the titles are computed whenever the collection
            // is iterated.
            Collection<String> TimersThatUsesMetaClassesTitles = Collections2.transform(
                    timerDefinitionsWhichUsesMetaClass,
                    new DelStateActionHandler.GetTimerDefinitionTitleFunction(i18nUtil.getTitleExtractor()));

            event.cancel();
            event.addMessage(messages.getMessage("DelMetaClassActionHandler.metaClassUsedInTimer",
                                                 metainfoFormatters.getMetaClassOnDeleteTitle(event, metaClass),
                                                 TimersThatUsesMetaClassesTitles));
        }
    }
}
