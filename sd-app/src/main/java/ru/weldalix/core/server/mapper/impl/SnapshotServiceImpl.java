/*
 * Converts server-side values into snapshot objects for the client. The central prepare method
 * dispatches by value kind: collections are rebuilt element by element, aggregate values and
 * entity references are resolved, class identifiers of known metaclasses gain titles, and other
 * values go through a SnapshotFactory found by naming convention and cached per type. A
 * SnapshotContext passed through every call records each source-to-result pair and is checked
 * before anything is built, so a value met again within one context yields the earlier result.
 * After a factory fills a metaclass snapshot, fast-selection default values are replaced with a
 * loaded preview, and under the admin profile titles are recomputed.
 */
package ru.weldalix.core.server.mapper.impl;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.EntityReferenceResolver;
import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.TreeUUIDIdentifiable;
import ru.weldalix.core.server.common.AggregateValueResolver;
import ru.weldalix.core.server.dispatch.TreeSelectionProcessor;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.AggregateValue;
import ru.weldalix.core.shared.IEntityReference;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.FastSelectionChangesWithValue;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeSelectionChange;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.utils.LazyCollection;
import ru.weldalix.metainfo.server.MetaClassTitleRemovedExtractor;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.TitledClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Attribute_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.MetaClass_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.AndFilter;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

@SuppressWarnings({"unchecked", "rawtypes"})
@Component
public class SnapshotServiceImpl implements SnapshotService
{
    // Fixed property set handed to the mapping service in prepareEntityReference, so resolved
    // references carry only these display fields.
    private static final DtoProperties REQUIRED_ENTITY_PROPERTIES = new DtoProperties(null,
            Sets.newHashSet("title", "code", "color", "icon"));
    @Inject
    SpringContext springContext;
    @Inject
    EntityReferenceResolver referenceResolver;
    @Inject
    MappingService mappingService;
    @Inject
    MetainfoService metainfoService;
    @Inject
    IPrefixObjectLoaderService loaderService;
    @Inject
    MetaClassTitleRemovedExtractor metaclassTitleRemovedExtractor;

    // Picks an empty collection of the same broad kind as the source, sized to it, so
    // processCollection keeps list order or set uniqueness; a LinkedList gives an ArrayList, a
    // TreeSet gives a HashSet and loses its ordering, and any other kind falls back to ArrayList.
    static Collection newCollection(Collection<?> from)
    {
        if (from instanceof List)
        {
            return Lists.newArrayListWithCapacity(from.size());
        }
        if (from instanceof Set)
        {
            return Sets.newHashSetWithExpectedSize(from.size());
        }
        // за неимением лучщего
        return Lists.newArrayListWithCapacity(from.size());
    }

    // Maps a snapshot type to its factory bean, or to NULL_CACHE_VALUE when none exists, so the
    // class lookup and bean search run only once per type.
    ConcurrentMap<Class<?>, Object> factoryCache = Maps.newConcurrentMap();
    // Sentinel stored in place of null, since a ConcurrentMap rejects null values; getFactory
    // compares against it with equals, which for a plain Object is identity.
    Object NULL_CACHE_VALUE = new Object();
    @Inject
    AggregateValueResolver aggregateValueResolver;

    // With no target given, the target is the value's Snapshotable interface, or Object if it has
    // none; in the Object case getFactory looks for java.lang.Object_SnapshotFactory, finds no
    // class, and the value comes back unchanged.
    @Override
    public <T> T prepare(T value)
    {
        Class<?> snType = guessSnapshotableType(value);
        return prepare(value, (Class<T>)(snType != null ? snType : Object.class));
    }

    @Override
    public <T> T prepare(T value, Class<T> to)
    {
        return prepare(value, to, new SnapshotContext());
    }

    @Override
    public <T> T prepare(T value, Class<T> to, SnapshotContext context)
    {
        return prepare(value, to, context, false);
    }

    // Strict mode passes null instead of the value to getFactory, so the factory is chosen from
    // the declared target class alone, ignoring a more specific Snapshotable interface of the
    // runtime object.
    @Override
    public <T> T prepareStrictType(T value, Class<T> to)
    {
        return prepare(value, to, new SnapshotContext(), true);
    }

    public <T> T prepareStrictType(T value, Class<T> to, SnapshotContext context)
    {
        return prepare(value, to, context, true);
    }

    @Override
    public <T, C extends Collection<T>> C processCollection(Collection<? extends T> from, final Class<T> toClass)
    {
        return processCollection(from, toClass, new SnapshotContext());
    }

    @Override
    public <T, C extends Collection<T>> C processCollection(Collection<? extends T> from, final Class<T> toClass,
            final SnapshotContext context)
    {
        // Every element is prepared against the same target class and the same context, so
        // repeated elements map to one shared snapshot.
        return processCollection(from, context, new Function<T, T>()
        {
            @Override
            public T apply(T val)
            {
                return prepare(val, toClass, context);
            }
        });
    }

    // The identity function copies the elements into a new collection and registers it in the
    // context without transforming them.
    public <T, C extends Collection<T>> C processCollection(Collection<? extends T> from, final SnapshotContext context)
    {
        return processCollection(from, context, new Function<T, T>()
        {
            @Override
            public T apply(T val)
            {
                return val;
            }
        });
    }

    @Override
    public <T, C extends Collection<T>> C processCollectionStrictType(Collection<? extends T> from,
            final Class<T> toClass)
    {
        SnapshotContext context = new SnapshotContext();
        return processCollectionStrictType(from, toClass, context);
    }

    @Override
    public <T, C extends Collection<T>> C processCollectionStrictType(Collection<? extends T> from,
            final Class<T> toClass, final SnapshotContext context)
    {
        // Same as the non-strict variant, but each element's factory comes from toClass only.
        return processCollection(from, context, new Function<T, T>()
        {
            @Override
            public T apply(T val)
            {
                return prepare(val, toClass, context, true);
            }
        });
    }

    // Collections, aggregate values and entity references are handled before the context lookup,
    // so they skip factories; collections are cached inside processCollection instead.
    protected <T> T prepare(T value, Class<T> to, SnapshotContext context, boolean strictType)
    {
        if (null == value)
        {
            return null;
        }
        // The target class is passed on as the element type, so a list of snapshotable objects is
        // converted element by element.
        if (value instanceof Collection)
        {
            return (T)processCollection((Collection)value, to, context);
        }
        if (value instanceof AggregateValue)
        {
            return (T)aggregateValueResolver.resolve((AggregateValue)value);
        }
        if (value instanceof IEntityReference)
        {
            return (T)prepareEntityReference((IEntityReference)value);
        }
        // A class identifier of an existing metaclass is swapped for a titled copy, which then
        // goes through the normal factory lookup; unknown identifiers continue unchanged.
        if (value instanceof ClassFqn && metainfoService.isMetaclassExists((ClassFqn)value))
        {
            value = (T)new TitledClassFqn((ClassFqn)value,
                    metainfoService.getMetaClass((ClassFqn)value).getTitle());
        }
        T prepared = (T)context.getPrepared(value);
        if (null != prepared)
        {
            return prepared;
        }

        @SuppressWarnings("rawtypes")
        SnapshotFactory factory = getFactory(strictType ? null : value, to);
        // Snapshotable values must have a factory, so a missing one is an error; plain values such
        // as strings or numbers are returned as they are.
        if (factory == null)
        {
            if (value instanceof Snapshotable)
            {
                throw new FxException("Has not SnapshotFactory for " + to);
            }
            else
            {
                return value;
            }
        }

        // The empty instance is registered before init fills it, so any nested reference back to
        // the same value met during init resolves to this object instead of recursing without end.
        prepared = (T)factory.instance();
        // Прописываем connection между объектами
        context.prepare(value, prepared);
        // Mapping the snapshot to itself means passing an already prepared object back in returns
        // it instead of snapshotting it again.
        context.prepare(prepared, prepared);
        factory.init(value, prepared, context);

        // substitute FastSelectionChange default values
        if (prepared instanceof MetaClass_SnapshotObject)
        {
            // Runs after init, because the attributes and their default values exist only once the
            // factory has filled the snapshot.
            substituteFastSelectionDefaultValue((MetaClass)prepared);
            // Under the admin profile the title is replaced by what metaclassTitleRemovedExtractor
            // computes from the finished snapshot.
            if (context.hasProfile("admin"))
            {
                MetaClass_SnapshotObject mc = (MetaClass_SnapshotObject)prepared;
                mc.__init__title(metaclassTitleRemovedExtractor.apply(mc));
            }
        }
        // The lite metaclass snapshot gets only the admin title step, not the fast-selection
        // substitution.
        if (prepared instanceof MetaClassLite_SnapshotObject)
        {
            if (context.hasProfile("admin"))
            {
                MetaClassLite_SnapshotObject mc = (MetaClassLite_SnapshotObject)prepared;
                mc.__init__title(metaclassTitleRemovedExtractor.apply(mc));
            }
        }

        return prepared;
    }

    // Resolves the reference to an entity; an unresolved one yields null, which processCollection
    // then drops. Entities that are TreeUUIDIdentifiable, or whose metaclass is the left side of a
    // parent relation, become tree DTOs; all others become flat DTOs.
    Object prepareEntityReference(IEntityReference reference)
    {
        IUUIDIdentifiable entity = referenceResolver.resolve(reference);
        if (null == entity)
        {

            return null;
        }
        Collection<Relation> parentRelation = Collections.emptyList();
        if (entity instanceof IHasMetaInfo)
        {
            // Collections2.filter returns a filtered view, and only its emptiness is used below.
            parentRelation = Collections2.filter(metainfoService.getRelations(), new AndFilter<Relation>(Arrays.asList(
                    RelationFilters.left(((IHasMetaInfo)entity).getMetaClass().fqnOfClass()),
                    RelationFilters.isParent())));
        }
        if (parentRelation.isEmpty() && !(entity instanceof TreeUUIDIdentifiable))
        {
            return mappingService.transform(entity, new SimpleDtObject(), REQUIRED_ENTITY_PROPERTIES);
        }
        return mappingService.transform(entity, new SimpleTreeDtObject(null, new SimpleDtObject()),
                REQUIRED_ENTITY_PROPERTIES);
    }

    <T, C extends Collection<T>> C processCollection(Collection<? extends T> from, SnapshotContext context,
            Function<T, T> func)
    {
        // can be null
        if (null == from)
        {
            return null;
        }
        // A collection already prepared in this context returns the stored result, so one source
        // collection passed twice is built once and both callers share the instance.
        C to = (C)context.getPrepared(from);
        if (null != to)
        {
            return to;
        }
        to = (C)newCollection(from);
        for (T f : from)
        {
            // Null results are not added, so the output can be smaller than the source, for
            // example when element references cannot be resolved.
            T t = func.apply(f);
            if (t != null)
            {
                to.add(t);
            }
        }
        // Сохраняем результат трансформации
        context.prepare(from, to);
        return to;
    }

    // The factory class name is derived from the chosen type by replacing ".shared." with
    // ".server." and appending "_SnapshotFactory", so a.shared.Foo gives
    // a.server.Foo_SnapshotFactory, which is then fetched as a Spring bean. A missing class or
    // bean caches the sentinel; any other failure is wrapped in FxException and nothing is cached.
    @SuppressWarnings("rawtypes")
    private <T, O extends T> SnapshotFactory<T, O> getFactory(T value, Class<? super T> to)
    {
        Class<?> snType = guessSnapshotableType(value);
        // The value's own Snapshotable interface wins only when it fits the target; a null value,
        // as in strict mode, leaves the target class itself.
        snType = snType != null && to.isAssignableFrom(snType) ? snType : to;
        Object cached = factoryCache.get(snType);
        if (NULL_CACHE_VALUE.equals(cached))
        {
            return null;
        }
        if (null != cached)
        {
            return (SnapshotFactory)cached;
        }
        try
        {
            String factoryClassName = snType.getName().replace(".shared.", ".server.") + "_SnapshotFactory";
            Class<?> clazz = Class.forName(factoryClassName);
            SnapshotFactory<T, O> factoryBean = (SnapshotFactory)springContext.getBean(clazz);
            factoryCache.put(snType, factoryBean);
            return factoryBean;
        }
        catch (NoSuchBeanDefinitionException e)
        {
            factoryCache.put(snType, NULL_CACHE_VALUE);
            return null;
        }
        catch (ClassNotFoundException e)
        {
            factoryCache.put(snType, NULL_CACHE_VALUE);
            return null;
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Возвращает класс-интерфейс наследующий <code>Snapshotable</code>
     */
    private Class<?> guessSnapshotableType(Object value)
    {
        if (value instanceof Snapshotable)
        {
            // Walks from the runtime class up through its superclasses and returns the first
            // directly declared interface assignable to Snapshotable, so the most specific class's
            // interface is preferred; non-Snapshotable values give null.
            for (Class<?> clz = value.getClass(); clz != null; clz = clz.getSuperclass())
            {
                for (Class<?> intf : clz.getInterfaces())
                {
                    if (Snapshotable.class.isAssignableFrom(intf))
                    {
                        return intf;
                    }
                }
            }
        }
        return null;
    }

    private void substituteFastSelectionDefaultValue(MetaClass prepared)
    {
        for (Attribute attr : prepared.getAttributes())
        {
            // Only ArrayList defaults whose first element is a fast-selection tree change qualify;
            // the remaining elements are not checked and the whole list is passed on as such
            // changes.
            if (!(attr.getDefaultValue() instanceof ArrayList))
            {
                continue;
            }
            ArrayList defValue = (ArrayList)attr.getDefaultValue();
            if (defValue.isEmpty() || !(defValue.get(0) instanceof FastSelectionDtObjectTreeSelectionChange))
            {
                continue;
            }
            substituteFastSelectionDefaultValue(prepared, (Attribute_SnapshotObject)attr, defValue);
        }
    }

    // The processor turns the stored changes into a set of selected UUIDs. At most 20 of them are
    // loaded, mapped to DTOs with metaClass, UUID and title, and kept with the original changes.
    // The flag passed to LazyCollection is true only when every UUID fit: 35 UUIDs give 20 loaded
    // items and false.
    private void substituteFastSelectionDefaultValue(MetaClass metaClass, Attribute_SnapshotObject attr,
            ArrayList<FastSelectionDtObjectTreeSelectionChange> defValue)
    {
        TreeSelectionProcessor processor = springContext.getBean(TreeSelectionProcessor.class);
        try
        {
            HashSet<String> uuids = processor.getAttributeValue(defValue,
                    ((ObjectAttributeType)attr.getType().cast()).getRelatedMetaClass(), "tempUuid", metaClass.getFqn(),
                    attr.getCode(), "", IProperties.EMPTY);
            LazyCollection lazyCollection = new LazyCollection("", attr.getCode(), uuids.size() <= 20);
            Iterator<String> iterator = uuids.iterator();
            for (int i = 0; i < Math.min(uuids.size(), 20); i++)
            {
                IUUIDIdentifiable object = loaderService.getL10n(iterator.next());
                DtObject dtObject = mappingService.transform(object, new SimpleDtObject(),
                        new DtoProperties(null, Lists.newArrayList("metaClass", "UUID", "title")));
                lazyCollection.add(dtObject);
            }
            // Sorting by title happens after loading, so the 20 shown are whichever the HashSet
            // iterator yielded first, not the first 20 by title.
            Collections.sort(lazyCollection, ITitled.COMPARATOR);
            attr.__init__defaultValue(new FastSelectionChangesWithValue(defValue, lazyCollection));
        }
        catch (DispatchException e)
        {
            attr.__init__defaultValue(new FastSelectionChangesWithValue(defValue, new LazyCollection("", attr.getCode(),
                    true)));
        }
    }
}
