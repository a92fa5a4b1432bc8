/*
 * Turns client filter objects into one Guava Predicate used to filter event actions on the server.
 * The top-level filters are ANDed together. createPredicate picks a builder by filter type and
 * recurses for Or and Not filters, so nested filter trees become nested predicates. Simple and
 * contains filters pick an extractor from EventActionFunctions by attribute name. Unknown filter
 * types or names yield alwaysTrue and so do not narrow the result.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.ContainsFilter;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.NotFilter;
import ru.weldalix.core.shared.filters.OrFilter;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.core.shared.utils.PredicateUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.ActionType;
import ru.weldalix.metainfo.shared.eventaction.Constants;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Фабрика предикатов для использование пр фильтрации коллекции событий на сервере
 * 
 * 
 */
@Component
public class EventActionPredicateFactory
{

    @Inject
    private EventActionFunctions functions;
    
    /**
     * Создать предикат
     * 
     * @param filters - фильтра объекта, поддерживаются 
     * {@link SimpleFilter}, {@link OrFilter}, {@link NotFilter}
     * {@link ContainsFilter}
     * 
     */
    public Predicate<EventAction> create(Collection<IObjectFilter> filters)
    {
        // With an empty collection, Predicates.and over no predicates is always true, so every
        // action passes.
        List<Predicate<EventAction>> andPredicates = Lists.newArrayList();
        for(IObjectFilter filter : filters)
        {
            andPredicates.add(createPredicate(filter));
        }
        return Predicates.and(andPredicates);
    }

    /**
     * Обработать фильтр contains
     * 
     * @param containsFilter - фильтр
     * 
     */
    private Predicate<EventAction> createContainsFilter(ContainsFilter containsFilter)
    {
        // Contains filtering applies only to title and description. The filter value is cast to
        // String and matched case-insensitively against the localized text, and any other
        // attribute name matches everything.
        if(Constants.EventAction.Attributes.TITLE.toString().equals(containsFilter.name))
        {
            String value = (String)containsFilter.value.instance;
            return Predicates.compose(PredicateUtils.containsIgnoreCase(value), functions.titleFunction);
        }
        if(Constants.EventAction.Attributes.DESCRIPTION.toString().equals(containsFilter.name))
        {
            String value = (String)containsFilter.value.instance;
            return Predicates.compose(PredicateUtils.containsIgnoreCase(value), functions.descriptionFunction);
        }
        return Predicates.alwaysTrue();
    }

    /**
     * Создать not предикат
     * 
     * @param notFilter - not фильтр
     * 
     */
    private Predicate<EventAction> createNotPredicate(NotFilter notFilter)
    {
        // Wrapping an unsupported inner filter gives not(alwaysTrue), which matches no action.
        return Predicates.not(createPredicate(notFilter.getFilter()));
    }

    /**
     * Создать orPredicate
     * 
     * @param orFilter - or фильтр
     * 
     */
    private Predicate<EventAction> createOrPredicate(OrFilter orFilter)
    {
        // An OrFilter with no children gives Predicates.or over an empty list, which is always
        // false.
        List<Predicate<EventAction>> orPredicates = Lists.newArrayList();
        for(IObjectFilter filter : orFilter.getFilters())
        {
            orPredicates.add(createPredicate(filter));
        }
        return Predicates.or(orPredicates);
    }

    /**
     * Получить предикат в соответствии с типом фильтра
     * 
     * @param filter - фильтр
     * 
     */
    private Predicate<EventAction> createPredicate(IObjectFilter filter)
    {
        // The filter's runtime type picks the builder. Or and Not filters recurse back into this
        // method for their children.
        if(filter instanceof OrFilter)
        {
            return createOrPredicate((OrFilter)filter);
        }
        if(filter instanceof NotFilter)
        {
            return createNotPredicate((NotFilter)filter);
        }
        if(filter instanceof SimpleFilter)
        {
            return createSimple((SimpleFilter<?>)filter);
        }
        if(filter instanceof ContainsFilter)
        {
            return createContainsFilter((ContainsFilter)filter);
        }
        return Predicates.alwaysTrue();
    }

    /**
     * Обработать простой фильтр
     * 
     * @param simpleFilter - фильтр
     * 
     */
    private Predicate<EventAction> createSimple(SimpleFilter<?> simpleFilter)
    {
        // Title, description and on compare the extracted value with the raw filter value through
        // equals, so the value must have the same type as the extractor's result.
        if(Constants.EventAction.Attributes.TITLE.toString().equals(simpleFilter.name))
        {
            return createSimpleInt(simpleFilter, functions.titleFunction);
        }
        if(Constants.EventAction.Attributes.DESCRIPTION.toString().equals(simpleFilter.name))
        {
            return createSimpleInt(simpleFilter, functions.descriptionFunction);
        }
        if(Constants.EventAction.Attributes.ON.toString().equals(simpleFilter.name))
        {
            return createSimpleInt(simpleFilter, EventAction.ON_EXTRACTOR);
        }
        if(Constants.EventAction.Attributes.ACTION.toString().equals(simpleFilter.name))
        {
            // The filter's DtObject UUID must be the name of an ActionType constant. Enum valueOf
            // throws IllegalArgumentException for any other string.
            DtObject value = (DtObject)simpleFilter.value;
            return Predicates.compose(Predicates.equalTo(ActionType.valueOf(value.getUUID())),
                    functions.actionFunction);
        }
        if(Constants.EventAction.Attributes.EVENT.toString().equals(simpleFilter.name))
        {
            DtObject value = (DtObject)simpleFilter.value;
            // Event filtering works the same way, with the UUID naming an EventType constant that
            // is compared with the action's event type.
            return Predicates.compose(Predicates.equalTo(EventType.valueOf(value.getUUID())),
                    functions.eventFunction);
        }
        if(Constants.EventAction.Attributes.LINKED_CLASSES.toString().equals(simpleFilter.name))
        {
            DtObject value = (DtObject)simpleFilter.value;
            // The UUID is parsed as a class fqn and then matched against the action's linked
            // classes.
            ClassFqn fqn = ClassFqn.parse(value.getUUID());
            return linkedClassesPredicate(fqn);
        }

        return Predicates.alwaysTrue();
    }

    /**
     * Создать простой фильтр
     * 
     * @param simpleFilter - фильтр
     * @param valueExtractor - функция извлечения значения
     * 
     */
    private <T> Predicate<EventAction> createSimpleInt(SimpleFilter<?> simpleFilter,
            Function<EventAction, T> valueExtractor)
    {
        // A null filter value is matched through IS_NULL_OR_EMPTY_STRING_PREDICATE on the
        // extracted value instead of through equality.
        if(simpleFilter.value == null)
        {
            return Predicates.compose(ru.weldalix.commons.shared.utils.PredicateUtils.IS_NULL_OR_EMPTY_STRING_PREDICATE,
                    valueExtractor);
        }
        Object val = simpleFilter.value;
        // Equality uses equals, so a String title of "Notify" matches only the filter value
        // "Notify", with the same case.
        return Predicates.compose(Predicates.equalTo(val), valueExtractor);
    }

    /**
     * Создать предикат, проверяющий нет ли данного класса или его suspect класса среди списка классов
     * 
     * @param classFqn - класс или suspect класс
     * 
     */
    private Predicate<EventAction> linkedClassesPredicate(final ClassFqn classFqn)
    {
        // An action matches as soon as one of its linked classes satisfies classFqn.isSomeClass.
        // An action with no linked classes never matches.
        return new Predicate<EventAction>()
        {
            @Override
            public boolean apply(EventAction input)
            {
                for(ClassFqn fqn : input.getLinkedClasses())
                {
                    if(classFqn.isSomeClass(fqn))
                    {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
