/*
 * Blocks deletion of a metaclass that is still in use by reacting to BeforeMetaClassDeleteEvent.
 * Catalog classes are ignored. Otherwise the listener first looks for event actions bound to the
 * class; if any are found, it cancels the event with a message naming them and stops. Only when no
 * action matches does it query the current Hibernate session for the ids of the class's entity. If
 * any exist, it cancels the event, flags whether many were found and, for a non-child event, adds
 * a message listing a few of those objects by title or UUID.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.ErrorDetails;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Отлов удаления класса, при котором у класса есть существующие объекты.
 */
@Component
public class ObjectExistsListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    @Inject
    BeanFactory factory;
    @Inject
    MessageFacade messages;
    @Inject
    IPrefixObjectLoaderService objectLoaderService;
    @Inject
    MetainfoService metainfoService;
    @Inject
    FlexHelper flexHelper;
    @Inject
    I18nUtil i18nUtil;
    @Inject
    EventActionService eventActionService;

    /**
     * Фильтр, выделяющий схемы событий с привязкой к данному классу
     */
    private static class EventActionMetaClassFilter implements Predicate<EventAction>
    {
        private final ClassFqn fqn;

        public EventActionMetaClassFilter(ClassFqn fqn)
        {
            this.fqn = fqn;
        }

        @Override
        public boolean apply(EventAction eventAction)
        {
            // Matches actions linked to fqn, but for a non-class fqn (such as a type) an action
            // that is also linked to the owning class does not match; for example, an action
            // linked to class A and its type T blocks deleting A but not deleting T.
            return eventAction != null && eventAction.getLinkedClasses().contains(fqn)
                    && (fqn.isClass() || !eventAction.getLinkedClasses().contains(fqn.fqnOfClass()));
        }
    }

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        MetaClass mc = (MetaClass)event.getSource();
        // Catalog item classes are skipped entirely, so this listener never cancels their
        // deletion.
        if (ICatalogItem.class.isAssignableFrom(metainfoService.getJavaClass(mc.getFqn())))
        {
            return; // не реагируем на каталоги
        }
        // Full entity name of the metaclass, used below as the Hibernate criteria entity.
        String entityName = flexHelper.getFullEntityName(mc);// NOSONAR

        Collection<EventAction> usedIn = Collections2.filter(eventActionService.getEventActions(),
                new EventActionMetaClassFilter(mc.getFqn()));
        if (!usedIn.isEmpty())
        {
            // The event-action check runs before any database query and returns early, so a class
            // with both linked actions and objects reports only the actions.
            event.cancel();
            event.addMessage(getEventActionOnClassMessage(event, mc,
                    Collections2.transform(usedIn, i18nUtil.getTitleExtractor())));
            return;
        }

        SessionFactory sessionFactory = (SessionFactory)factory.getBean("sessionFactory");
        Criteria crit = sessionFactory.getCurrentSession().createCriteria(entityName);
        // Only ids are fetched, capped at 21 rows, so result.size() is at most 21 however many
        // objects exist.
        crit.setMaxResults(21);
        crit.setProjection(Projections.id());
        List<?> result = crit.list();
        if (0 < result.size())
        {
            String fqnId = mc.getFqn().getId();
            List<String> titles = new ArrayList<>(ErrorDetails.SHOWN_OBJECTS);
            // Loads at most SHOWN_OBJECTS objects, casting each id to Long and combining it with
            // the fqn id into the UUID the loader expects.
            for (int count = 0; count < ErrorDetails.SHOWN_OBJECTS && count < result.size(); count++)
            {
                IUUIDIdentifiable obj =
                        objectLoaderService.get(UuidHelper.toUuid((Long)result.get(count), fqnId));
                if (obj instanceof ITitled)
                {
                    titles.add(((ITitled)obj).getTitle());
                }
                else
                {
                    titles.add(obj.getUUID());
                }
            }
            StringBuilder existedObjects = new StringBuilder(StringUtilities.joinDoubleQuoted(titles));
            // The suffix is added when more rows were fetched than are listed.
            if (ErrorDetails.SHOWN_OBJECTS < result.size())
            {
                existedObjects.append(' ').append(messages.getMessage("objectsExistsListener.etc"));
            }

            // Compared against the capped row count, not the real number of objects.
            event.setManyFoundReasons(result.size() > ErrorDetails.MAX_FOUND_OBJECTS);
            event.cancel();
            // Child events are cancelled without a message; only a non-child event gets the
            // objects message.
            if (!event.isChild())
            {
                String msg = messages.getMessage(mc.getFqn().isClass() ? "objectsExistsListener.objectsOfClassExist"
                        : "objectsExistsListener.objectsExists", existedObjects);
                event.addMessage(msg);
            }
        }
    }

    /**
     * For a child event the message holds the lower-case word for type or class, the metaclass
     * title and the joined action titles; otherwise it holds the capitalised word and the titles
     * only, and the word is type when the fqn is a case, class otherwise.
     */
    private String getEventActionOnClassMessage(BeforeMetaClassDeleteEvent event, MetaClass mc,
            Collection<String> eventOnClassTitles)
    {
        if (event.isChild())
        {
            String classOrTypeWithSmallLetter =
                    messages.getMessage(
                            mc.getFqn().isCase() ? "metainfo.MetainfoServiceBean.type"
                                    : "metainfo.MetainfoServiceBean.clazz");
            return messages.getMessage("objectsExistsListener.childClassCanNotBeDeleted",
                    classOrTypeWithSmallLetter, mc.getTitle(), StringUtilities.join(eventOnClassTitles, ", "));
        }
        String classOrTypeWithCapitalLetter = messages.getMessage(
                mc.getFqn().isCase() ? "DelMetaClassActionHandler.afterDelete.type"
                        : "DelMetaClassActionHandler.afterDelete.clazz");
        return messages.getMessage("objectsExistsListener.classCanNotBeDeleted", classOrTypeWithCapitalLetter,
                StringUtilities.join(eventOnClassTitles, ", "));
    }
}
