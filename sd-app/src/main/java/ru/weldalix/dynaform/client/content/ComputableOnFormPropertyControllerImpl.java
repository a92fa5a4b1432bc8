/*
 * Tracks which form attributes are computed from which others, and asks the server to recompute
 * them. The dependency map goes from a source attribute code, or "$empty$" for scripts that use
 * none, to the codes computed from it. It is built by registerComputableAttribute or, when
 * setContext gets generatedDependencyMap false, read lazily from the "$dependency-map$" property
 * of the form object. A field change whose code is a map key sends RecalcAttrsOnFormAction, and
 * the returned values are written back with setAttributeAndNotify. Those writes raise change
 * events of their own, which attrsToRefresh swallows. setContext must be called before any other
 * method.
 */
package ru.weldalix.dynaform.client.content;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Maps;
import com.google.common.collect.Multiset;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.CurrentResponsibleDtObjectFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.RecalcAttrsOnFormAction;
import ru.weldalix.core.shared.dispatch.RecalcAttrsOnFormResponce;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Реализация контроллера вычислимых на форме свойств.
 */
public class ComputableOnFormPropertyControllerImpl
        implements ComputableOnFormPropertyController
{
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private CurrentResponsibleDtObjectFactory responsibleDtObjectFactory;

    private FormContext context;
    /**
     * True means the map is built from registrations. False means it is taken from the form
     * object, and registerComputableAttribute is ignored.
     */
    private boolean generatedDependencyMap;
    /**
     * Null means not yet built. getDependencyMap fills it on first use, and unregisterAll resets
     * it to null.
     */
    private Map<String, Collection<String>> dependencyMap;
    /**
     * A multiset, because one code can be written several times before its change events arrive.
     * Each event consumes one count.
     */
    private Multiset<String> attrsToRefresh = HashMultiset.create();

    /**
     * {@inheritDoc}
     */
    @Override
    public void recalcAllProperties()
    {
        // Does nothing when no dependency is known or when the parent context holds more than one
        // object.
        if (getDependencyMap().isEmpty() || context.getParentContext().getObjects().size() > 1)
        {
            return;
        }
        // Sends the whole map, so every dependent attribute is recomputed, not just those of one
        // change.
        dispatch.execute(new RecalcAttrsOnFormAction(context.getObject(), (HashMap)getDependencyMap()),
                new BasicCallback<RecalcAttrsOnFormResponce>()
                {
                    @Override
                    public void handleSuccess(RecalcAttrsOnFormResponce responce)
                    {
                        updateValuesOnForm(responce.getValues());
                    }
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> void recalcAttributeValue(final Attribute attribute, DtObject object,
            final AsyncCallback<T> callback)
    {
        // A non-computable attribute answers null at once, without a server call.
        if (!attribute.isComputableOnForm())
        {
            callback.onSuccess(null);
            return;
        }

        // Builds a one-off map for this attribute alone. For example, "total" using "a" and "b"
        // gives {a:[total], b:[total]}. The controller's own map is left untouched.
        HashMap<String, HashSet<String>> dependencyMap = Maps.newHashMap();
        if (CollectionUtils.isEmpty(attribute.getAttrsUsedInCompOnFormScript()))
        {
            // As in registration, an attribute whose script uses no other attribute goes under "$empty$".
            dependencyMap.put("$empty$", Sets.newHashSet(attribute.getCode()));
        }
        else
        {
            for (String dependency : attribute.getAttrsUsedInCompOnFormScript())
            {
                dependencyMap.put(dependency, Sets.newHashSet(attribute.getCode()));
            }
        }

        dispatch.execute(new RecalcAttrsOnFormAction(object, dependencyMap),
                new BasicCallback<RecalcAttrsOnFormResponce>()
                {
                    @Override
                    public void handleSuccess(RecalcAttrsOnFormResponce responce)
                    {
                        // Only this attribute's value is taken from the response, with an
                        // unchecked cast to T.
                        callback.onSuccess((T)responce.getValues().get(attribute.getCode()));
                    }
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerComputableAttribute(Attribute attr)
    {
        // Ignored for non-computable attributes, and whenever the map comes from the form object
        // rather than from registrations.
        if (!Boolean.TRUE.equals(attr.isComputableOnForm()) || !generatedDependencyMap)
        {
            return;
        }
        if (CollectionUtils.isEmpty(attr.getAttrsUsedInCompOnFormScript()))
        {
            register("$empty$", attr.getCode());
            return;
        }
        for (String dependency : attr.getAttrsUsedInCompOnFormScript())
        {
            register(dependency, attr.getCode());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContext(FormContext context)
    {
        // The one-argument form uses generated mode, where the map is built from registrations.
        setContext(context, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContext(FormContext context, boolean generatedDependencyMap)
    {
        this.context = context;
        this.generatedDependencyMap = generatedDependencyMap;
        // Clears the map, so the next access rebuilds it for the new context. A new change handler
        // is added on each call, and its registration is not kept.
        unregisterAll();
        context.getEventBus().addHandler(FieldChangedEvent.getType(), new FieldChangedHandler()
        {
            @Override
            public void onFieldChanged(FieldChangedEvent e)
            {
                ComputableOnFormPropertyControllerImpl.this.onFieldChanged(e.getAttribute());
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterAll()
    {
        dependencyMap = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterComputableAttrbute(Attribute attr)
    {
        // Unlike registration, this does not check generatedDependencyMap, so it also edits a map
        // read from the object.
        if (!Boolean.TRUE.equals(attr.isComputableOnForm()))
        {
            return;
        }
        if (CollectionUtils.isEmpty(attr.getAttrsUsedInCompOnFormScript()))
        {
            unregister("$empty$", attr.getCode());
            return;
        }
        for (String dependency : attr.getAttrsUsedInCompOnFormScript())
        {
            unregister(dependency, attr.getCode());
        }
    }

    /**
     * Возвращает карту зависимостей.
     * 
     * @return карта зависимостей
     */
    private Map<String, Collection<String>> getDependencyMap()
    {
        if (dependencyMap != null)
        {
            return dependencyMap;
        }
        Map<String, Collection<String>> map = context.getObject().<Map<String, Collection<String>>> getProperty(
                "$dependency-map$");
        // In non-generated mode, every dependent code listed in the map's values is registered on
        // the context. The keys, which are the sources, are not registered.
        if (!generatedDependencyMap && map != null)
        {
            MetaClass metaClass = context.getMetainfo();
            for (Collection<String> collection : map.values())
            {
                for (String attrCode : collection)
                {
                    context.registerAttribute(metaClass.getAttribute(attrCode));
                }
            }
            dependencyMap = map;
            return dependencyMap;
        }
        // If generated mode is on or the property is absent, an empty map is cached. With mode off
        // and no property, recalcAllProperties then does nothing.
        return dependencyMap = Maps.newHashMap();
    }

    /**
     * Обрабатывает событие изменения формы.
     * 
     * @param attr
     *            - атрибут, поле которого изменилось
     */
    private void onFieldChanged(Attribute attr)
    {
        // Suppresses the change event raised by our own write. If "total" was written once, its
        // event takes the count from 1 to 0 and starts no recalculation.
        if (attrsToRefresh.contains(attr.getCode()))
        {
            attrsToRefresh.remove(attr.getCode());
            return;
        }

        // Only attributes that other attributes depend on trigger a recalculation.
        if (!getDependencyMap().containsKey(attr.getCode()))
        {
            return;
        }
        recalcAttrsFrom(attr.getCode());
    }

    /**
     * Пересчитывает атрибуты, зависимыве от указанного.
     * 
     * @param changedAttrCode
     *            - код изменненого атрибута
     */
    private void recalcAttrsFrom(String changedAttrCode)
    {
        if (context.getParentContext().getObjects().size() > 1)
        {
            return;
        }
        // Besides the map, it sends the metaclass fqn and the changed code, so the server can
        // recompute from this one change.
        dispatch.execute(new RecalcAttrsOnFormAction(context.getObject(),
                (HashMap)getDependencyMap(),
                context.getMetainfo().getFqn(),
                changedAttrCode), new BasicCallback<RecalcAttrsOnFormResponce>()
                {
                    @Override
                    public void handleSuccess(RecalcAttrsOnFormResponce responce)
                    {
                        updateValuesOnForm(responce.getValues());
                    }
                });
    }

    /**
     * Регистрация: атрибут, указываемый в списке зависимостей, влияет на перерасчёт атрибута, указанное отдельно.
     * 
     * @param dependency
     *            - зависимость
     * @param attrCode
     *            - код атрибута
     */
    private void register(String dependency, String attrCode)
    {
        if (getDependencyMap().containsKey(dependency))
        {
            // The value is a set, so registering the same pair twice leaves one entry. For
            // example, ("a","total") twice gives {a:[total]}.
            getDependencyMap().get(dependency).add(attrCode);
        }
        else
        {
            getDependencyMap().put(dependency, Sets.newHashSet(attrCode));
        }
    }

    /**
     * Удаление регистрации зависимости.
     * 
     * @param dependency
     *            - зависимость
     * @param attrCode
     *            - код атрима
     */
    private void unregister(String dependency, String attrCode)
    {
        if (!getDependencyMap().containsKey(dependency))
        {
            return;
        }
        getDependencyMap().get(dependency).remove(attrCode);
        // A key whose set becomes empty is removed, so changes to it no longer trigger
        // recalculation.
        if (getDependencyMap().get(dependency).isEmpty())
        {
            getDependencyMap().remove(dependency);
        }
    }

    /**
     * Обновить значения на форме.
     * 
     * @param values
     *            - значения
     */
    private void updateValuesOnForm(Map<String, Object> values)
    {
        // Codes are added before the writes, because setAttributeAndNotify raises the events that
        // onFieldChanged must recognise as echoes.
        attrsToRefresh.addAll(values.keySet());
        for (Map.Entry<String, Object> e : values.entrySet())
        {
            // "responsible" is special when its edit presentation is "responsibleListEdit". The
            // value is then cast to TreeDtObject and passed through the factory before it is set.
            if ("responsible".equals(e.getKey())
                    && "responsibleListEdit".equals(context.getMetainfo().getAttribute("responsible")
                            .getEditPresentation().getCode()))
            {
                context.setAttributeAndNotify(e.getKey(),
                        responsibleDtObjectFactory.transform((TreeDtObject)e.getValue()));
            }
            else
            {
                context.setAttributeAndNotify(e.getKey(), e.getValue());
            }

        }
    }
}
