/*
 * Blocks deletion of a service-call metaclass while an employee, team or OU metaclass, or one of
 * their descendants, names it in the "defaultServiceCallClassFqn" property. findRelatedObjects is
 * called once for each of the three root fqns, and the results are concatenated. The titles are
 * then sorted, joined and placed in a message whose wording depends on whether the event is for a
 * child.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Проверка использования типа запроса как типа по умолчанию в метаклассах сотрудников, команд
 * и отделов
 * 
 *
 */
@Component
public class MetaClassUsedinDefaultScListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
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

    @Override
    @SuppressWarnings("unchecked")
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        MetaClass metaClassForDelete = (MetaClass)event.getSource();
        // Metaclasses for which Constants.ServiceCall.FQN.isSomeClass returns false end the method
        // at once.
        if (!Constants.ServiceCall.FQN.isSomeClass(metaClassForDelete.getFqn()))
            return;

        ClassFqn fqnForDelete = metaClassForDelete.getFqn();
        Collection<MetaClass> metaClasses = Lists.newArrayList();
        
        // Results from the three roots are added as they are, without removing duplicates.
        metaClasses.addAll(findRelatedObjects(Constants.Employee.FQN, fqnForDelete));
        metaClasses.addAll(findRelatedObjects(Constants.Team.FQN, fqnForDelete));
        metaClasses.addAll(findRelatedObjects(Constants.OU.FQN, fqnForDelete));
        
        if (!metaClasses.isEmpty())
        {
            List<String> metaClassTitles = Lists.newArrayList(
                    Collections2.transform(metaClasses, ITitled.TITLE_EXTRACTOR));
            // Sorting makes the listed order independent of the traversal order; for example,
            // "Team" and "Employee" come out as "Employee" then "Team".
            Collections.sort(metaClassTitles);
            String titles = StringUtilities.join(metaClassTitles);
            // For a child deletion the message also names the metaclass being deleted; otherwise
            // it carries only the titles.
            String message = event.isChild()
                    ? messages.getMessage("MetaClassUsedinDefaultScListener.errorDeleteChild",
                            metaClassForDelete.getTitle(),
                            titles)
                    : messages.getMessage("MetaClassUsedinDefaultScListener.errorDelete", titles);
            event.addMessage(message);
            event.cancel();
        }
    }

    private Collection<MetaClass> findRelatedObjects(ClassFqn fqn, ClassFqn fqnForDelete)
    {
        Collection<MetaClass> metaClasses = Lists.newArrayList();
        // Each fqn returned by getMetaClassDescendants for the root, called with the flag set to
        // true, is resolved and checked.
        for (ClassFqn classFqn : metainfoService.getMetaClassDescendants(fqn, true))
        {
            MetaClass metaClass = metainfoService.getMetaClass(classFqn);
            // The property value is cast to ClassFqn. A metaclass is collected when
            // ObjectUtils.equals reports that the stored value equals the fqn being deleted.
            ClassFqn metaClassProperty = (ClassFqn)metaClass.getProperties()
                    .getProperty("defaultServiceCallClassFqn");
            if (ObjectUtils.equals(fqnForDelete, metaClassProperty))
                metaClasses.add(metaClass);
        }
        return metaClasses;
    }
}
