/*
 * Builds Guava Orderings that sort event actions by an attribute code. Each known code maps to a
 * factory that builds an ascending ordering and reverses it for descending. Any other code gets an
 * ordering that treats all actions as equal, which a stable sort leaves in input order. Title,
 * description, event and linked classes compare strings case-insensitively, while on and action
 * use natural order.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.server.MetaClassLoaderFunction;
import ru.weldalix.metainfo.shared.eventaction.Constants;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Фабрика для создания {@link Ordering} по сортируемым атрибутам объекта
 * {@link EventAction}
 *
 *
 */
@Component
public class EventActionOrderingFactory
{
    private interface OrederingFactory<T>
    {
        Ordering<T> create(boolean asc);
    }

    /**
     * Each create call builds a fresh ascending ordering, and descending order is that ordering
     * reversed, so subclasses only define the ascending case.
     */
    private static abstract class AbstractOrederingFactory<T> implements OrederingFactory<T>
    {
        @Override
        public Ordering<T> create(boolean asc)
        {
            if(asc)
            {
                return createAsc();
            }
            return createAsc().reverse();
        }

        protected abstract Ordering<T> createAsc();
    }

    /**
     * Comparing to 0 for every pair makes sorting by an unknown attribute a no-op instead of an
     * error.
     */
    private static final Ordering<EventAction> ALL_EQUAL = new Ordering<EventAction>()
    {
        @Override
        public int compare(EventAction left, EventAction right)
        {
            return 0;
        }
    };

    @Inject
    private MessageFacade messages;
    @Inject
    private MetaClassLoaderFunction metaClassLoader;
    @Inject
    private Formatters formatters;
    @Inject
    private EventActionFunctions functions;

    /**
     * Events sort by the message text for "eventActionType." plus the enum name, not by enum
     * declaration order.
     */
    private Function<EventAction, String> eventFunction = new Function<EventAction, String>()
    {
        @Override
        public String apply(EventAction input)
        {
            return messages.getMessage("eventActionType." + input.getEvent().getEventType().name());
        }
    };

    /**
     * Maps each linked ClassFqn through metaClassLoader and formats the resulting list into one
     * title string with formatters.title. Actions are then compared by that string.
     */
    private Function<EventAction, String> linkedClassesFunction = new Function<EventAction, String>()
    {
        @Override
        public String apply(EventAction input)
        {
            return formatters.title(FluentIterable.from(input.getLinkedClasses()).transform(metaClassLoader)
                    .toList());
        }
    };

    private OrederingFactory<EventAction> titleOrder = new AbstractOrederingFactory<EventAction>()
    {
        @Override
        protected Ordering<EventAction> createAsc()
        {
            // The injected functions field is read only when createAsc runs, not when this field
            // is initialized, so injection has finished by then.
            return Ordering.from(String.CASE_INSENSITIVE_ORDER).onResultOf(functions.titleFunction);
        }
    };

    private OrederingFactory<EventAction> descriptionOrder = new AbstractOrederingFactory<EventAction>()
    {
        @Override
        protected Ordering<EventAction> createAsc()
        {
            return Ordering.from(String.CASE_INSENSITIVE_ORDER).onResultOf(functions.descriptionFunction);
        }
    };

    private OrederingFactory<EventAction> onOrder = new AbstractOrederingFactory<EventAction>()
    {
        @Override
        protected Ordering<EventAction> createAsc()
        {
            return Ordering.natural().onResultOf(EventAction.ON_EXTRACTOR);
        }
    };

    private OrederingFactory<EventAction> eventOrder = new AbstractOrederingFactory<EventAction>()
    {
        @Override
        protected Ordering<EventAction> createAsc()
        {
            return Ordering.from(String.CASE_INSENSITIVE_ORDER).onResultOf(eventFunction);
        }
    };

    private OrederingFactory<EventAction> actionOrder = new AbstractOrederingFactory<EventAction>()
    {
        @Override
        protected Ordering<EventAction> createAsc()
        {
            // ActionType is an enum, so natural order here is its declaration order, not its
            // display text.
            return Ordering.natural().onResultOf(functions.actionFunction);
        }
    };

    private OrederingFactory<EventAction> linkedClassesOrder = new AbstractOrederingFactory<EventAction>()
    {
        @Override
        protected Ordering<EventAction> createAsc()
        {
            return Ordering.from(String.CASE_INSENSITIVE_ORDER).onResultOf(linkedClassesFunction);
        }
    };

    /**
     * Field initializers run top to bottom, so this map must stay below the factory fields it
     * references. If it moved above them, put would receive null and ImmutableMap's builder would
     * throw NullPointerException while the bean is being created.
     */
    private ImmutableMap<String, OrederingFactory<EventAction>> eventActionOrderingFactories = ImmutableMap
            .<String, OrederingFactory<EventAction>> builder()
            .put(Constants.EventAction.Attributes.TITLE.toString(), titleOrder)
            .put(Constants.EventAction.Attributes.LINKED_CLASSES.toString(), linkedClassesOrder)
            .put(Constants.EventAction.Attributes.EVENT.toString(), eventOrder)
            .put(Constants.EventAction.Attributes.ACTION.toString(), actionOrder)
            .put(Constants.EventAction.Attributes.ON.toString(), onOrder)
            .put(Constants.EventAction.Attributes.DESCRIPTION.toString(), descriptionOrder)
            .build();

    /**
     * Создать нужный {@link Ordering}
     *
     * @param attrCode - код аттрибута
     * @param asc - если сортировать по возрастанию
     * @return {@link Ordering}
     */
    public Ordering<EventAction> create(String attrCode, boolean asc)
    {
        // For example, create with the TITLE code and asc=false returns the case-insensitive title
        // ordering reversed. An unrecognized code returns ALL_EQUAL whatever asc is.
        if(eventActionOrderingFactories.containsKey(attrCode))
        {
            return eventActionOrderingFactories.get(attrCode).create(asc);
        }
        return ALL_EQUAL;
    }
}
