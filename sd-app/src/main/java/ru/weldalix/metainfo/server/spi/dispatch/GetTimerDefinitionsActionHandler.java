/*
 * Returns timer definitions filtered by metric kind and by target class, each enriched with its
 * target metaclasses. execute builds one predicate from the action: a metric predicate when a
 * back-timer flag is given and a target-type predicate when a class is given, combined with AND.
 * The matching definitions are copied into a list. Each then gets lightweight snapshots of all
 * descendants of its target types and of the class of its first target type.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetTimerDefinitionsAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * <div class="ru">Обработчик для получения {@link TimerDefinition}</div>
 *
 */
@Component
public class GetTimerDefinitionsActionHandler
        extends
        AbstractActionHandler<GetTimerDefinitionsAction, SimpleResult<ArrayList<TimerDefinition>>>
{
    /**
     * <div class="ru">Преобразует ClassFqn в облегчённый метакласс</div>
     */
    private final Function<ClassFqn, MetaClassLite> FQN_TO_METACLASS_CONVERTER = new Function<ClassFqn, MetaClassLite>()
    {
        @Override
        public MetaClassLite apply(ClassFqn input)
        {
            // Runs lazily when the transform in execute is copied into a list, once per distinct
            // class name.
            MetaClass metaclass = metainfoService.getMetaClass(input);
            return snapshotService.prepareStrictType(metaclass, MetaClassLite.class);
        }
    };

    @Inject
    TimerUtils timerUtils;
    @Inject
    MetainfoServiceBean metainfoService;
    @Inject
    SnapshotService snapshotService;

    /**
     * <div class="ru">Фильтр обратных таймеров (метрика FLOAT)</div>
     */
    private static final Predicate<TimerDefinition> BACK_TIMER_DEFINITION = new TimerMetricPredicate(
            TimerDefinition.TimeMetric.FLOAT);

    /**
     * <div class="ru">Фильтр прямых таймеров (метрики ASTRO и SERVICE)</div>
     */
    private static final Predicate<TimerDefinition> NOT_BACK_TIMER_DEFINITION = new TimerMetricPredicate(
            TimerDefinition.TimeMetric.ASTRO, TimerDefinition.TimeMetric.SERVICE);

    /**
     * Matches a definition whose time metric is in a fixed set. It is static because it needs no
     * handler state, which lets the two shared filters be built as class constants.
     */
    static class TimerMetricPredicate implements Predicate<TimerDefinition>
    {
        /**
         * <div class="ru">Набор допустимых значений {@link TimerDefinition#getTimeMetric}</div>
         */
        private final Set<TimerDefinition.TimeMetric> metrics;

        public TimerMetricPredicate(TimerDefinition.TimeMetric one, TimerDefinition.TimeMetric... others)
        {
            // The one-plus-varargs signature guarantees that EnumSet.of always gets at least one
            // element.
            metrics = EnumSet.of(one, others);
        }

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(TimerDefinition timerDefinition)
        {
            // A null definition fails fast with NullPointerException instead of giving a false
            // result.
            Preconditions.checkNotNull(timerDefinition);
            return metrics.contains(timerDefinition.getTimeMetric());
        }
    }

    /**
     * Non-static because its constructor reads the injected metainfo service.
     */
    class TimerTargetTypesPredicate implements Predicate<TimerDefinition>
    {
        private final MetaClassImpl metaClass;

        public TimerTargetTypesPredicate(ClassFqn fqn)
        {
            // The metaclass is resolved once per predicate, not once per definition tested.
            metaClass = metainfoService.getMetaClass(fqn);
        }

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(TimerDefinition timerDefinition)
        {
            Preconditions.checkNotNull(timerDefinition);
            for (ClassFqn timerType : timerDefinition.getTargetTypes())
            {
                // Returns true at the first target type the requested class is assignable to, so a
                // definition with no target types never matches.
                if (metaClass.isAssignableTo(timerType))
                {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public SimpleResult<ArrayList<TimerDefinition>> execute(GetTimerDefinitionsAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();

        Predicate<TimerDefinition> filter = Predicates.alwaysTrue();
        // The nullable Boolean has three cases: null applies no metric filter, true keeps FLOAT
        // timers, and false keeps ASTRO and SERVICE timers.
        if (action.isBackTimer() != null)
        {
            filter = action.isBackTimer().booleanValue() ? BACK_TIMER_DEFINITION : NOT_BACK_TIMER_DEFINITION;
        }
        if (action.getClassFqn() != null)
        {
            // Example: with back timer true and a class set, only definitions that are FLOAT and
            // have a target type the class is assignable to are kept.
            filter = Predicates.and(filter, new TimerTargetTypesPredicate(action.getClassFqn()));
        }

        Collection<TimerDefinition> allTimerDefinitions = metainfoService.getTimerDefinitions();
        // Copying the filtered view evaluates the predicate once per definition and gives a list
        // the loop below can enrich.
        ArrayList<TimerDefinition> tds = Lists.newArrayList(Collections2.filter(allTimerDefinitions, filter));
        for (TimerDefinition td : tds)
        {
            LinkedHashSet<ClassFqn> set = Sets.newLinkedHashSet();
            for (ClassFqn fqn : td.getTargetTypes())
            {
                set.addAll(metainfoService.getMetaClassDescendants(fqn, true));
            }
            ArrayList<MetaClassLite> list = Lists.newArrayList(Iterables.transform(set, FQN_TO_METACLASS_CONVERTER));
            td.setTargetMetaClasses(list);

            // get(0) requires each matched definition to have at least one target type.
            td.setClassOfTargets(FQN_TO_METACLASS_CONVERTER.apply(td.getTargetTypes().get(0).fqnOfClass()));
        }
        return new SimpleResult<>(tds);
    }
}
