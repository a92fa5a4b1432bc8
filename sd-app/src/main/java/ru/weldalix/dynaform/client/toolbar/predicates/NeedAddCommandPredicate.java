/*
 * Decides whether the Add command is offered on a toolbar. Non-list contents pass. List contents
 * go through checkObjectList, which accepts advanced-list toolbars, comment lists and file lists
 * outright and rejects lists of the service-call class. Any other list passes only if at least one
 * metaclass among its mode's FQNs is an active type rather than a class; for plain object lists it
 * must also lack a parent relation.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.AdvListToolBarDynaContext;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Предикат доступности команды "Добавить" в списке: для списков объектов команда доступна, если среди типов списка
 * есть активные типы, в которые можно добавить объект
 */
@Singleton
public class NeedAddCommandPredicate
        implements
            Predicate<ActionToolContext>
{
    @Inject
    MetainfoServiceSync metainfoService;

    @Override
    public boolean apply(ActionToolContext input)
    {
        // The parent context is cast to DynaContext before the content is examined, so every
        // caller must supply one.
        DynaContext context = (DynaContext)input.getParentContext();
        Content content = input.getParentContent();
        if (content instanceof ObjectListBase) {
            return checkObjectList(context, (ObjectListBase)content);
        }
        return true;
    }

    protected boolean checkObjectList(Context context, ObjectListBase content)
    {
        // Advanced-list toolbars are accepted before the service-call check runs, so they pass
        // even for a service-call list.
        if (context instanceof AdvListToolBarDynaContext) {
            return true;
        }
        if (Constants.ServiceCall.FQN.equals(content.getFqnOfClass())) {
            return false;
        }
        if (content instanceof CommentList || content instanceof FileList) {
            return true;
        }
        // Any list reaching this point must run in an ObjectListDynaContext, whose mode supplies
        // the FQNs to check.
        ObjectListDynaContext objectListContext = (ObjectListDynaContext)context;

        // Оставляем только активные типы (не классы), в которые можно добавить объект из списка
        List<Predicate<MetaClassLite>> filters = Lists.newArrayListWithCapacity(3);
        filters.add(MetaClassFilters.isActive());
        filters.add(Predicates.not(MetaClassFilters.isClass()));
        // из списков объектов нельзя добавить в элементы иерархии
        if (content instanceof ObjectList) {
            filters.add(MetaClassFilters.not(MetaClassFilters.hasParentRelation()));
        }
        Predicate<MetaClassLite> predicate = MetaClassFilters.and(filters);
        Set<ClassFqn> metaClassesFqn = objectListContext.getMode().getMetaClassesFqn();

        // Example: mode FQNs {A, B}, where A is a class and B an inactive type, leave nothing
        // after filtering and give false. One active type without a parent relation gives true.
        return !Collections2.filter(metainfoService.getMetaClasses(metaClassesFqn), predicate)
                .isEmpty();
    }

}
