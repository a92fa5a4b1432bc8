/*
 * Loads the children of the attribute selection tree on demand, through async calls. The root
 * level gets either the single current-object node from the context or the attributes of the
 * context class. Expanding a node fetches the descendant classes of the class its attribute refers
 * to and keeps the active ones. Full metainfo is then loaded for those classes and their
 * attributes are collected. Results pass static predicates, are wrapped as AttrTreeObject under
 * their parent, are sorted by title and are delivered to the callback. The path runs
 * asyncGetChildren, then getDescendantClasses and calculateAttrs1 when expanding, then
 * calculateAttrs and getFullMetaInfo.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.tree.datasource.AbstractAsyncTreeDataSource;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreatorMessages;

/**
 * Источник данных для дерева АТД атрибутов.
 */
public class AttrTreeDataSource extends AbstractAsyncTreeDataSource<AttrTreeObject, AttrTreeFactoryContext>
{
    /**
     * Преобразователь, возвращает дочерние элементы для заданного родителя.
     */
    public static class AttrTreeObjectCreator implements Function<Attribute, AttrTreeObject>
    {
        @CheckForNull
        private final AttrTreeObject parent;

        /**
         * Конструктор.
         *
         * @param parent - родительский элемент.
         */
        public AttrTreeObjectCreator(@Nullable AttrTreeObject parent)
        {
            this.parent = parent;
        }

        @Override
        public AttrTreeObject apply(Attribute input)
        {
            return new AttrTreeObject(parent, input);
        }

    }

    /**
     * Pairs passed to AttributeFilters.inReferences and excluded at every level; here "employee"
     * maps to "immediateSupervisor".
     */
    static Multimap<String, String> DISALLOWED_ATTRS =
            ImmutableSetMultimap.of("employee", "immediateSupervisor");

    /**
     * Допустимый тип корневого атрибута.
     */
    private static Predicate<Attribute> ROOT_ATTR_FILTER =
                                    Predicates.and(AttributeFilters.inTypeCodes(Constants.LINK_ATTRIBUTE_TYPES),
                                        Predicates.not(AttributeFilters.inReferences(DISALLOWED_ATTRS)));

    /**
     * Допустимый тип не корневого атрибута
     */
    private static Predicate<Attribute> ATTR_FILTER = Predicates.and(ROOT_ATTR_FILTER,
            Predicates.not(AttributeFilters.computable()));

    /**
     * Сервис для работы с метаинформацией.
     */
    @Inject
    MetainfoServiceAsync metainfoService;

    /**
     * Диспетчер запросов.
     */
    @Inject
    DispatchAsync dispatch;

    @Inject
    ContentCreatorMessages messages;

    /**
     * Конструктор.
     *
     * @param context - фабрика дерева, его входные параметры
     */
    @Inject
    public AttrTreeDataSource(@Assisted AttrTreeFactoryContext context)
    {
        super(context);
    }

    @Override
    protected void asyncGetChildren(final AttrTreeObject parent, final AsyncCallback<List<AttrTreeObject>> callback)
    {
        if(isGetRootChildren(parent))
        {
            //если задан параметр связанного атрибута, добавляем в дерево текущий объект
            if (context.getCurrentObjectAttr() != null)
            {
                // With a current-object node in the context, the root shows only that node, and
                // its children load through the branch below.
                callback.onSuccess(Collections.singletonList(context.getCurrentObjectAttr()));
                return;
            }
            // Without one, the attributes of the context class form the first level with no
            // parent, so ROOT_ATTR_FILTER applies.
            calculateAttrs(null, context.getFqn(), Collections.singleton(context.getFqn()), callback);
            return;
        }
        // Если в дерево подгружается связанный атрибут, тогда достаем его дочерные атрибуты из FQN его вложенного
        // объекта
        if(parent == context.getCurrentObjectAttr())
        {
            // An identity check, so only the context's own node instance takes this path; it has a
            // parent object, so ATTR_FILTER applies.
            calculateAttrs(parent, context.getFqn(), Collections.singleton(context.getFqn()), callback);
            return;
        }
        Attribute attr = parent.getAttribute();
        if(null == attr)
        {
            // A node without an attribute has no class to expand, so no children are requested.
            return;
        }
        // The cast expects an object-reference type; the related class becomes the root class for
        // the next level.
        final ClassFqn targetFqn = ((ObjectAttributeType)attr.getType().cast()).getRelatedMetaClass();
        metainfoService.getDescendantClasses(targetFqn, true,
                new CallbackDecorator<List<MetaClassLite>, List<AttrTreeObject>>(callback)
                {
                    @Override
                    public void onSuccess(List<MetaClassLite> result)
                    {
                        // The descendants returned for the target are reduced to the active ones
                        // in calculateAttrs1, with the target kept as the root class.
                        calculateAttrs1(parent, targetFqn, result, callback);
                    }
                });
    }

    /**
     * Возвращает признак того что закидываем в дочерние листы корневые узлы.
     *
     * @param parent - родитель
     * @return признак того что закидываем в дочерние листы корневые узлы
     */
    protected boolean isGetRootChildren(AttrTreeObject parent)
    {
        // Children of the view model's hidden root are the visible first level.
        return ObjectUtils.equals(parent, getTreeViewModel().getHiddenRoot());
    }

    private void calculateAttrs(
            final AttrTreeObject parent,
            final ClassFqn rootFqn,
            final Collection<ClassFqn> fqns,
            AsyncCallback<List<AttrTreeObject>> callback)
    {
        // A computable parent gets an empty list at once without a server call; a null parent or a
        // node with no attribute goes on.
        Attribute attribute = null != parent ? parent.getAttribute() : null;
        // вычисляемый атрибут, нельзя использовать в фильтрации и дальше
        if(null != parent && null != attribute && attribute.isComputable())
        {
            callback.onSuccess(Collections.<AttrTreeObject>emptyList());
            return;
        }
        // Matches the root class; it is used both to pick that class out and to remove it from the
        // list.
        final Predicate<MetaClassLite> getRootFqn = MetaClassFilters.equal(rootFqn);
        metainfoService.getFullMetaInfo(fqns,
                new CallbackDecorator<List<MetaClass>, List<AttrTreeObject>>(callback)
                {
                    @Override
                    protected List<AttrTreeObject> apply(List<MetaClass> metaClasses)
                    {
                        // Iterables.find throws when nothing matches, so the loaded classes must
                        // include rootFqn.
                        MetaClass rootMc = Iterables.find(metaClasses, getRootFqn);
                        // Changes the list received from the service, so only the other classes
                        // stay in it.
                        Iterables.removeIf(metaClasses, getRootFqn);
                        // All root attributes are kept, but only attributes declared in the other
                        // classes are added. For example, root {a,b} and a subclass with inherited
                        // a and declared c give {a,b,c}; the set also drops equal duplicates.
                        Set<Attribute> attrs = Sets.<Attribute>newHashSet(rootMc.getAttributes());
                        Iterable<Attribute> otherAttrs =
                                Iterables.concat(Collections2.transform(metaClasses, MetaClass.ATTRIBUTES_EXTRACTOR));
                        // не все заимствованные аутрибуты
                        Iterables.addAll(attrs, Iterables.filter(otherAttrs, AttributeFilters.declared()));
                        // A null parent selects ROOT_ATTR_FILTER and any other parent selects
                        // ATTR_FILTER; each attribute that passes becomes a node under that
                        // parent.
                        List<AttrTreeObject> result = Lists.newArrayList(Iterables.transform(Iterables.filter(attrs,
                                (null == parent ? ROOT_ATTR_FILTER : ATTR_FILTER)), new AttrTreeObjectCreator(parent)));
                        // Sorting by title gives a stable order, since the set has none.
                        Collections.sort(result, ITitled.COMPARATOR);
                        return result;
                    }
                });
    }

    private void calculateAttrs1(AttrTreeObject parent, ClassFqn rootFqn, Collection<MetaClassLite> types,
        AsyncCallback<List<AttrTreeObject>> callback)
    {
        // Inactive types are dropped and the rest mapped to their fqns; Collections2 returns lazy
        // views over the given collection.
        calculateAttrs(parent, rootFqn,
                Collections2.transform(Collections2.filter(types, MetaClassFilters.isActive()),
                        MetaClassLite.FQN_EXTRACTOR),
                callback);
    }
}
