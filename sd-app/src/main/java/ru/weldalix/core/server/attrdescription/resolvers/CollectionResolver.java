/*
 * Resolves a multi-valued attribute by applying one element resolver to each item of the raw value
 * and collecting the results into a set. It also unwraps such a collection into a JSON array, the
 * text of a JSON array, or an AnyType. The three public resolving methods differ only in which
 * element-resolver method they call. All three share the private resolv, which first handles the
 * fastSelectionTree editor, then turns the raw value into an iterator and gathers up to limit
 * distinct results. The private resolv writes intermediate values back into the context with
 * setRawValue, so the caller's context object is changed by the call.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.DispatchException;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.server.dispatch.TreeSelectionProcessor;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.script.spi.ScriptDtOList;
import ru.weldalix.core.server.script.spi.ScriptDtOSet;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.FastSelectionChangesWithValue;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeSelectionChange;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeValue;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

public class CollectionResolver<T> implements Resolver<Collection<T>>
{
    /**
     * Used on each tree-selection call to look up the TreeSelectionProcessor bean.
     */
    @Inject
    private SpringContext springContext;

    /**
     * Copies the owning object into a SimpleDtObject that is handed to the tree processor.
     */
    @Inject
    private MappingService mappingService;

    /**
     * Used to check whether the attribute's related metaclass has a parent relation.
     */
    @Inject
    private MetainfoService metainfoService;

    private final Resolver<T> elementResolver;
    /**
     * Maximum number of distinct resolved elements. The private resolv stops reading once the
     * result set size equals this value, compared with ObjectUtils.equals.
     */
    private Integer limit = DtoCriteria.NO_LIMIT;

    /**
     * Takes only the element resolver from the given resolver and sets a new limit. This
     * constructor sets none of the injected fields.
     */
    public CollectionResolver(CollectionResolver<T> collectionResolver, Integer limit)
    {
        elementResolver = collectionResolver.getElementResolver();
        this.limit = limit;
    }

    public CollectionResolver(Resolver<T> elementResolver)
    {
        this.elementResolver = elementResolver;
    }

    public Resolver<T> getElementResolver()
    {
        return elementResolver;
    }

    @Override
    public Collection<T> resolv(final ResolverContext context)
    {
        // Each element gets a fresh context that keeps the attribute and the owning object and
        // holds the element as its raw value. The element resolver then resolves it.
        // resolvAndValidate and resolvRaw below differ only in the element method they call.
        return resolv(context, new Function<Object, T>()
        {
            @Override
            @Nullable
            public T apply(@Nullable Object input)
            {
                final ResolverContext resolverContext = new ResolverContext(context.getAttribute(), input, context.getObject());
                return elementResolver.resolv(resolverContext);
            }
        });
    }

    @Override
    public Collection<T> resolvAndValidate(final ResolverContext context)
    {
        return resolv(context, new Function<Object, T>()
        {
            @Override
            @Nullable
            public T apply(@Nullable Object input)
            {
                final ResolverContext resolverContext = new ResolverContext(context.getAttribute(), input, context.getObject());
                return elementResolver.resolvAndValidate(resolverContext);
            }
        });
    }

    @Override
    public Object resolvRaw(final ResolverContext context)
    {
        return resolv(context, new Function<Object, Object>()
        {
            @Override
            @Nullable
            public Object apply(@Nullable Object input)
            {
                final ResolverContext resolverContext = new ResolverContext(context.getAttribute(), input, context.getObject());
                return elementResolver.resolvRaw(resolverContext);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <X> X unwrap(@Nullable Collection<T> value, Class<X> type, WrapperOptions options)
    {
        if (null == value)
            return null;

        if (Collection.class.equals(type))
        {
            return (X)value;
        }

        // Elements that unwrap to null are dropped, so the array can be shorter than the
        // collection.
        if (JsonElement.class.equals(type))
        {
            JsonArray result = new JsonArray();

            for (T e : value)
            {
                JsonElement unwraped = elementResolver.unwrap(e, JsonElement.class, options);
                if (null != unwraped)
                {
                    result.add(unwraped);
                }
            }

            return (X)result;
        }

        // Builds the JSON text of an array of the elements' string forms. For example, elements
        // unwrapping to a and b give ["a","b"], and an empty collection gives [].
        if (String.class.equals(type))
        {
            JsonArray result = new JsonArray();

            for (T e : value)
            {
                String unwraped = elementResolver.unwrap(e, String.class, options);
                if (null != unwraped)
                {
                    result.add(new JsonPrimitive(unwraped));
                }
            }

            return (X)result.toString();
        }

        // The AnyType values of all elements are gathered into one AnyType.
        if (AnyType.class.equals(type))
        {
            List<AnyType> result = Lists.newArrayList();

            for (T e : value)
            {
                AnyType unwraped = elementResolver.unwrap(e, AnyType.class, options);
                if (null != unwraped)
                {
                    result.add(unwraped);
                }
            }

            AnyType anyType = new AnyType();
            anyType.addValues(result);
            return (X)anyType;
        }

        // Any target type other than the four above is rejected.
        throw new FxException();
    }

    /**
     * Turns tree selection changes into the actual attribute value; a DispatchException is
     * rethrown as an FxException.
     */
    private Object calcRealTreeValue(ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChanges, String editedObjectUuid, ResolverContext context) {
        TreeSelectionProcessor processor = springContext.getBean(TreeSelectionProcessor.class);
        // The attribute type must be an object attribute type. Its related metaclass gives the
        // class of the tree elements.
        ClassFqn targetFqn = ((ObjectAttributeType) context.getAttribute().getType().cast()).getRelatedMetaClass();
        DtObject properties = mappingService.transform(context.getObject(), new SimpleDtObject());
        try {
            return processor.getAttributeValue(selectionChanges, targetFqn, editedObjectUuid, context.getAttribute().getMetaClass().getFqn(),
                    context.getAttribute().getCode(), "", properties);
        } catch (DispatchException e) {
            throw new FxException(e);
        }
    }

    /**
     * Returns the attribute default as a list of selection changes only when it is a non-empty
     * collection whose first element is a selection change. Null, a non-collection, an empty
     * collection or any other first element gives null. Only the first element is checked.
     */
    private List<FastSelectionDtObjectTreeSelectionChange> getQuickSelectionFieldDefaultValue(Object defaultValue) {
        if (defaultValue == null) return null;
        if (!(defaultValue instanceof Collection)) return null;
        Collection<?> col = (Collection<?>) defaultValue;
        if (col.isEmpty()) return null;
        Object element = col.iterator().next();
        if (element instanceof FastSelectionDtObjectTreeSelectionChange)
            return (List<FastSelectionDtObjectTreeSelectionChange>) defaultValue;

        return null;
    }

    @SuppressWarnings("unchecked")
    private <M> Collection<M> resolv(final ResolverContext context, Function<Object, M> function)
    {
        // A null raw value resolves to null, not to an empty collection.
        if (null == context.getRawValue())
            return null;

        // The tree branch applies only when the attribute uses the fastSelectionTree edit
        // presentation and its related metaclass has a parent relation. Other attributes go
        // straight to the iteration below.
        if (context.getAttribute() != null && "fastSelectionTree".equals((((AttributeImpl)context.getAttribute())).getOverridedEditPrs().getCode()) && metainfoService.getMetaClass(((ObjectAttributeType)context.getAttribute().getType().cast()).getRelatedMetaClass()).isHasParentRelation())
        {
            if (context.getRawValue() instanceof FastSelectionDtObjectTreeValue)
            {
                FastSelectionDtObjectTreeValue treeValue = (FastSelectionDtObjectTreeValue)context.getRawValue();

                // With the edited object UUID "tempUuid", the selection changes are returned as
                // they are, not as a set and not through the element function. Changes from the
                // attribute default, if any, come first: default [d1] with submitted [c1, c2]
                // gives [d1, c1, c2].
                if (treeValue.getEditedObjectUuid().equals("tempUuid"))
                {
                    List<FastSelectionDtObjectTreeSelectionChange> formattedDefaultValue = getQuickSelectionFieldDefaultValue(context.getAttribute().getDefaultValue());
                    List<FastSelectionDtObjectTreeSelectionChange> result = treeValue.getSelectionChanges();
                    if (formattedDefaultValue != null)
                    {
                        List<FastSelectionDtObjectTreeSelectionChange> selChanges = Lists.newArrayList();
                        selChanges.addAll(formattedDefaultValue);
                        selChanges.addAll(result);
                        result = selChanges;
                    }
                    return (Collection<M>) result;
                }

                // Otherwise the processor computes the real attribute value from the changes. That
                // value replaces the raw value, so the iteration below works on it.
                context.setRawValue(calcRealTreeValue(treeValue.getSelectionChanges(), treeValue.getEditedObjectUuid(), context));
            }
            else if (context.getRawValue() instanceof FastSelectionChangesWithValue)
            {
                FastSelectionChangesWithValue treeValue = (FastSelectionChangesWithValue)context.getRawValue();
                // The value itself is passed as the change list, with no edited object UUID.
                context.setRawValue(calcRealTreeValue(treeValue, null, context));
            }
        }

        // An iterable becomes its iterator. Any non-iterable value, an array included, becomes a
        // one-element iterator.
        if (Iterable.class.isInstance(context.getRawValue()))
        {
            context.setRawValue(((Iterable<?>)context.getRawValue()).iterator());
        }
        else
        {
            // одиночное значение оборачиваем в одноэлементную коллекцию
            context.setRawValue(Collections.singleton(context.getRawValue()).iterator());
        }

        if (Iterator.class.isInstance(context.getRawValue()))
        {
            final Iterator<?> it = (Iterator<?>)context.getRawValue();
            // Results go into a HashSet, so equal resolved elements collapse and no order is kept.
            final Set<M> result = Sets.newHashSet();

            // The limit counts distinct results and is checked before each outer element. With
            // limit 2 and input [a, a, b, c]: a gives size 1, the second a keeps size 1, b gives
            // size 2, and the loop stops before c.
            while (it.hasNext() && !ObjectUtils.equals(result.size(), limit))
            {
                final Object value = it.next();
                // Script DTO sets and lists inside the input are flattened: each of their items is
                // resolved and added. The limit is checked again only after the whole nested
                // collection.
                if (!ScriptDtOSet.class.isInstance(value) && !ScriptDtOList.class.isInstance(value))
                {
                    result.add(function.apply(value));
                }
                else
                {
                    for (Object v : (Collection<?>)value)
                    {
                        result.add(function.apply(v));
                    }
                }
            }
            return result;
        }
        else

            return Sets.newHashSet(function.apply(context.getRawValue()));
    }


}
