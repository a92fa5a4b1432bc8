/*
 * Vetoes deletion of a class or case that is still referenced through caseList attributes. Two
 * checks run in order on the same event. The first, for a class only, finds caseList attributes
 * declared elsewhere that point at it. The second finds stored objects whose caseList value
 * contains the deleted fqn, or whose computable attribute script mentions it. Each check that
 * finds something cancels the event and adds its own message, so both messages can appear
 * together. Both scans stop early at ErrorDetails.MAX_FOUND_OBJECTS hits, which bounds the work
 * and the message length.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.base.Function;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.util.ErrorDetails;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.CaseListAttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Слушатель событий удаления класса/типа, если такие классы используются в атрибутах.
 */
@Component
public class CaseUsedInObjectAttrListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    @Inject
    BeanFactory factory;
    @Inject
    MessageFacade messages;
    @Inject
    MetainfoService metainfoService;
    @Inject
    OperationHelper operationHelper;
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    FlexHelper flexHelper;
    @Inject
    MetainfoFormatters metainfoFormatters;

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        ClassFqn fqnForDelete = ((MetaClass)event.getSource()).getFqn();

        // The attribute check does not end the method, so the object check still runs after the
        // event has been cancelled.
        checkRelatedAttrsIfClass(event);

        // check object existance
        StringBuilder existedObjects = new StringBuilder();
        // findRelatedObjects appends each hit as ", title", so the builder starts with a
        // separator.
        int foundObj = findRelatedObjects(fqnForDelete, existedObjects);

        if(foundObj > 0)
        {
            // Dropping the first comma and trimming below turns ", A, B" into "A, B".
            existedObjects.deleteCharAt(0);
            // A count above ErrorDetails.SHOWN_OBJECTS adds the "etc" suffix after the titles.
            if(ErrorDetails.SHOWN_OBJECTS < foundObj)
            {
                existedObjects.append(' ').append(messages.getMessage("serviceExistsListener.etc"));
                event.setManyFoundReasons(foundObj > ErrorDetails.MAX_FOUND_OBJECTS);
            }
            event.cancel();
            event.addMessage(messages.getMessage("serviceExistsListener.serviceExists",
                    metainfoService.getMetaClass(fqnForDelete).getTitle(), existedObjects.toString().trim()));
        }
    }

    protected String getEntityName(ClassFqn fqn)
    {
        return flexHelper.getEntityName(fqn);
    }

    /**
     * Проверяет, встречается ли класс в поле script вычислимого атрибута
     * @param attr - атрибут метаинформации, у которого необходимо проверить скрипт
     * @param fqn - класс, наличие которого необходимо проверить в скрипте
     * @return встречается ли класс в script атрибута
     */
    private boolean checkFqnReferenceInScript(Attribute attr, ClassFqn fqn)
    {
        // A null attribute or fqn counts as no reference.
        if(attr == null || fqn == null)
        {
            return false;
        }
        // A plain substring test of fqn.toString() against the script; attributes that are not
        // computable always give false.
        if(attr.isComputable() && attr.getScript().contains(fqn.toString()))
        {
            return true;
        }
        return false;
    }

    private void checkRelatedAttrsIfClass(BeforeMetaClassDeleteEvent event)
    {
        ClassFqn fqnToDelete = ((MetaClass)event.getSource()).getFqn();
        // Only classes get the attribute check; for a case the caller goes straight on to the
        // object check.
        if(!fqnToDelete.isClass())
        {
            return;
        }
        Collection<Attribute> relatedAttrs = findRelatedAttrs(fqnToDelete);
        if(relatedAttrs.isEmpty())
        {
            return;
        }
        // join prints at most MAX_FOUND_OBJECTS entries, each the full attribute title within its
        // declaring metaclass.
        String attrList = StringUtilities.join(relatedAttrs, ", ", new Function<Attribute, String>()
        {
            @Override
            public String apply(Attribute attr)
            {
                return metainfoFormatters
                        .getFullAttrTitle(metainfoService.getMetaClass(attr.getDeclaredConcretMetaClass()), attr);
            }
        }, ErrorDetails.MAX_FOUND_OBJECTS);
        // findRelatedAttrs gathers up to one attribute more than the limit, so a size above
        // MAX_FOUND_OBJECTS shows the list was cut and "etc" is added.
        if(relatedAttrs.size() > ErrorDetails.MAX_FOUND_OBJECTS)
        {
            attrList += " " + messages.getMessage("serviceExistsListener.etc");
        }
        event.cancel();
        event.addMessage(messages.getMessage("serviceExistsListener.hasRelatedAttrs", attrList));
    }

    /**
     * Метод находит атрибуты типа caseList, ссылающиеся на переданный на вход класс.
     * Атрибуты, объявленные в самом классе, исключаются.
     * @param fqnToDelete - класс удаляемой сущности
     * @return набор атрибутов, ссылающихся на класс-параметр
     */
    private Collection<Attribute> findRelatedAttrs(ClassFqn fqnToDelete)
    {
        // The comparator also serves as the set's equality, so attributes it ranks equal are kept
        // once and the result is ordered by it.
        Set<Attribute> relatedAttrs = new TreeSet<Attribute>(Attribute.DECLARED_METACLASS_COMPARATOR);
        // One more than the display limit is collected so the caller can detect overflow; both
        // loops stop as soon as that size is reached.
        int maxResults = ErrorDetails.MAX_FOUND_OBJECTS + 1;
        for(Iterator<MetaClass> metaClasses =
                metainfoService.getMetaClasses().iterator(); relatedAttrs.size() < maxResults && metaClasses.hasNext();)
        {
            for(Iterator<Attribute> attributes =
                    metaClasses.next().getAttributes().iterator(); relatedAttrs.size() < maxResults
                            && attributes.hasNext();)
            {
                Attribute attribute = attributes.next();
                // An attribute matches when it is a caseList whose related fqn has the same id as
                // the deleted one. Its declaring metaclass must also fail isSomeClass for the
                // deleted fqn, which skips the class's own attributes.
                if("caseList".equals(attribute.getType().getCode())
                        && ((CaseListAttributeType)attribute.getType().cast()).getRelatedFqn().getId()
                                .equals(fqnToDelete.getId())
                        && !attribute.getDeclaredConcretMetaClass().isSomeClass(fqnToDelete))
                {
                    relatedAttrs.add(attribute);
                }
            }
        }
        return relatedAttrs;
    }

    /**
     * Метод формирует список объектов, связанных с переданным на вход классом.
     * @param fqnForDelete - класс удаляемой сущности
     * @param existedObjects - список объектов, связанных с удаляемым классом, переданный на вход извне метода
     * @return счётчик найденных объектов
     */
    private int findRelatedObjects(ClassFqn fqnForDelete, StringBuilder existedObjects)
    {
        SessionFactory sessionFactory = (SessionFactory)factory.getBean("sessionFactory");
        DaoFactory daoFactory = factory.getBean(DaoFactory.class);
        // Every loop below tests this count before each step and adds at most one per step, so it
        // ends no higher than MAX_FOUND_OBJECTS.
        int foundObj = 0;
        for(Iterator<MetaClass> metaClasses =
                metainfoService.getMetaClasses().iterator(); ErrorDetails.MAX_FOUND_OBJECTS > foundObj && metaClasses.hasNext();)
        {
            MetaClass mc = metaClasses.next();
            // проверяются только типы и классы без типов
            if(mc.isHasCases() && !MetainfoUtils.isCase(mc))
            {
                continue;
            }
            for(Iterator<Attribute> attributes = mc.getAttributes().iterator(); ErrorDetails.MAX_FOUND_OBJECTS > foundObj && attributes
                    .hasNext();)
            {
                Attribute attr = attributes.next();
                // ищем атрибут типа caseList, ссылающийся на удаляемый класс
                if("caseList".equals(attr.getType().getCode()) && ((CaseListAttributeType)attr.getType()
                        .cast()).getRelatedFqn().getId().equals(fqnForDelete.getId()))
                {
                    // проверим все объекты класса на фактическое наличие ссылки
                    IDao<IUUIDIdentifiable> dao = daoFactory.get(mc.getFqn());
                    for(Iterator<IUUIDIdentifiable> result = dao.iterateAll(mc); ErrorDetails.MAX_FOUND_OBJECTS > foundObj && result
                            .hasNext();)
                    {
                        IUUIDIdentifiable obj = result.next();
                        // поиск в скрипте
                        if(checkFqnReferenceInScript(attr, fqnForDelete))
                        {
                            existedObjects.append(", ").append(operationHelper.getFullObjTitle(obj));
                            foundObj++;
                        }
                        else
                        {
                            @SuppressWarnings("unchecked")
                            Collection<ClassFqn> attrValue =
                                    (Collection<ClassFqn>)accessorHelper.getAccessor(attr).get(obj, attr);
                            if(attrValue != null && attrValue.contains(fqnForDelete))
                            {
                                existedObjects.append(", ").append(operationHelper.getFullObjTitle(obj));
                                foundObj++;
                            }
                        }
                        // Evicting each object after it is checked stops the Hibernate session
                        // from holding every scanned object during a full iteration.
                        sessionFactory.getCurrentSession().evict(obj);
                    }
                }
            }
        }
        return foundObj;
    }
}
