/*
 * Decides whether an add button on an object list may be used by checking AddObject against each
 * metaclass the list could create. The permission source asks for AddObject only when the action
 * is "add". Other tools get an empty set, so the base check ends before any contexts are built.
 * For add tools, one context is built per matching metaclass, and the base check grants AddObject
 * as soon as any one passes.
 */
package ru.weldalix.metainfo.server.spi.ui;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;

/**
 * Обработчик {@link ActionTool} с действием "add"
 */
@Component
public class AddActionToolHandler
    extends AbstractSecurityContentHandler<ActionTool>
{
    /** Источник разрешений ActionTool */
    public static class ActionPermissionSource
        implements PermissionSource<ActionTool>
    {
        private static final List<String> MARKERS = Collections.singletonList("AddObject");

        @Override
        public Collection<String> getPermissions(IHasMetaInfo obj, ActionTool content)
        {
            if ("add".equals(content.getAction()))
            {
                return MARKERS;
            }
            return Collections.emptyList();
        }
    }

    public AddActionToolHandler()
    {
        super(new ActionPermissionSource());
    }

    @Override
    protected Collection<AuthorizationContext> getAuthorizationContexts(UiSecurityContext context,
            ActionTool content)
    {
        Content parent = content.getAssociatedContent();
        // Compares exact classes, so subclasses of these three list types are not accepted; an
        // associated content must be set. For any other parent no contexts are returned, the base
        // loop has nothing to try, and AddObject is recorded as false unless alwaysPermit grants
        // it.
        if (!RelObjectList.class.equals(parent.getClass()) &&
                !ObjectList.class.equals(parent.getClass()) &&
                !ChildObjectList.class.equals(parent.getClass()))
            return Collections.emptyList();

        ObjectListBase list = (ObjectListBase)parent;
        ClassFqn clazz = list.getClazz();
        Predicate<MetaClassLite> filter = getMetaClassesFilter(clazz, list);

        Collection<MetaClass> filtered = Collections2.filter(metainfoService.getMetaClasses(), filter);

        return CollectionUtils.transform(filtered, new Function<MetaClass, AuthorizationContext>()
        {
            @Override
            public AuthorizationContext apply(MetaClass input)
            {
                // Each context has no object and the metaclass fqn, so the check is made as if
                // adding an object of that type.
                SimpleAuthorizationContext simpleAuthorizationContext =
                        new SimpleAuthorizationContext(null, input.getFqn());
                // У контекста карточки объекта (списки на карточке) свойств нет, они есть у формы
                if (null != context.getProperties())
                {
                    simpleAuthorizationContext.setAll(context.getProperties());
                }
                // Put after setAll so that the context object replaces any source entry copied
                // from the form properties.
                simpleAuthorizationContext.put("source", context.getObject());
                return simpleAuthorizationContext;
            }
        });
    }

    /** Получение условия для дочерних типов для проверки прав */
    private Predicate<MetaClassLite> getMetaClassesFilter(ClassFqn clazz, ObjectListBase list)
    {
        // With no class on the list, the candidates are those given by the list's case setting. A
        // class-level fqn goes through caseOf, and any other fqn uses its descendants from
        // metainfoService.
        if (clazz == null)
        {
            return MetaClassFilters.in(list.getCase());
        }

        if (clazz.isClass())
        {
            return MetaClassFilters.caseOf(clazz);
        }

        return MetaClassFilters.in(metainfoService.getMetaClassDescendants(clazz, true));
    }
}
