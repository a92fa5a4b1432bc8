/*
 * Reacts to edits of the "targetTypes" property by recomputing the timer's root metaclass and
 * refreshing the controllers that depend on it. The root FQN comes from the first selected object
 * and is compared with the MetaClass stored in the context value "targetTypesRootClassFqn"; if it
 * is unchanged, nothing happens. Otherwise stale state selections and cached descendants are
 * cleared, the MetaClass is loaded asynchronously, and for classes with a workflow the descendants
 * are cached first. The new root is then stored, and the timer-condition and state controllers are
 * refreshed.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * ValueChangeHandler для свойства типов объектов таймера
 * 
 *
 */
public class TimerTargetTypesVCHDelegate extends StartTimerAttrsRefreshVCHDelegate
{
    @Inject
    MetainfoServiceAsync metainfoService;

    @Override
    public void onValueChanged(final PropertyContainerContext context)
    {
        // Unchecked cast of the raw property value; the value can be empty when nothing is
        // selected.
        Collection<DtObject> value = (Collection<DtObject>)context.getPropertyValues().getProperty("targetTypes");
        final ClassFqn fqn = calculateFqn(value);
        MetaClass oldMetaClass = (MetaClass)context.getContextValues().getProperty("targetTypesRootClassFqn");
        ClassFqn oldFqn = oldMetaClass != null ? oldMetaClass.getFqn() : null;
        // When the derived FQN matches the stored root, returning early avoids clearing chosen
        // states and reloading metadata.
        if (ObjectUtils.equals(fqn, oldFqn) == true) {
            return;
        }
        // Previously chosen states belong to the old class, so they are dropped, but only while
        // the target-type property is editable.
        if (!context.isDisabled("targetTypes")) {
            context.getPropertyValues().removeProperty("stateConditionStates");
            context.getPropertyValues().removeProperty("stateConditionStopStates");
        }
        // The cache is removed before the async load so that controllers never see descendants of
        // the previous class while the request is pending.
        context.getContextValues().removeProperty("targetTypesMetaClassLite");
        if (fqn != null) {
            metainfoService.getMetaClass(fqn, new BasicCallback<MetaClass>()
            {
                @Override
                protected void handleSuccess(final MetaClass metaClass)
                {
                    // Only classes with a workflow need their descendant classes cached. Other
                    // classes are stored and refreshed without a second request.
                    if (metaClass.isHasWorkflow()) {
                        metainfoService.getDescendantClasses(fqn, true, new BasicCallback<List<MetaClassLite>>()
                        {
                            @Override
                            protected void handleSuccess(List<MetaClassLite> descedants)
                            {
                                Function<MetaClassLite, String> keyExtractor = new Function<MetaClassLite, String>()
                                {
                                    @Override
                                    public String apply(MetaClassLite input)
                                    {
                                        return input.getFqn().toString();
                                    }
                                };
                                Function<MetaClassLite, MetaClassLite> valueExtractor = new Function<MetaClassLite, MetaClassLite>()
                                {
                                    @Override
                                    public MetaClassLite apply(MetaClassLite input)
                                    {
                                        return input;
                                    }
                                };
                                // The map is keyed by FQN string and stores each MetaClassLite
                                // itself. It is set before setPropValueAndRefresh so that the
                                // refreshed controllers can read it.
                                context.getContextValues().setProperty("targetTypesMetaClassLite",
                                    CollectionUtils.convertToMap(descedants, keyExtractor, valueExtractor));
                                setPropValueAndRefresh(context, metaClass);
                            }
                        });
                    } else {
                        setPropValueAndRefresh(context, metaClass);
                    }
                }
            });
        } else {
            // An empty selection clears the stored root to null and refreshes without any server
            // call.
            context.getContextValues().setProperty("targetTypesRootClassFqn", null);
            refreshAttrsProperties(context);
        }
    }

    /**
     * After the base refresh, this refreshes the "timerCondition" controller. Each state
     * controller is then unbound, rebound out of process with display-bound error handling, and
     * refreshed, so its choices are rebuilt for the new root. Controllers must be registered under
     * these codes.
     */
    @Override
    protected void refreshAttrsProperties(PropertyContainerContext context)
    {
        super.refreshAttrsProperties(context);
        context.getPropertyControllers().get("timerCondition")
                .refresh();
        ImmutableSet<String> propControllerCodes = ImmutableSet
                .<String> of("stateConditionStates", "stateConditionStopStates");
        for (String propControllerCode : propControllerCodes) {
            PropertyController pc = context.getPropertyControllers()
                    .get(propControllerCode);
            pc.unbind();
            pc.bindOutOfProcess(new BasicCallback<>(context.getDisplay()));
            pc.refresh();
        }
    }

    /**
     * Returns null for an empty collection; otherwise it returns the metainfo of the first element
     * in iteration order.
     */
    ClassFqn calculateFqn(Collection<DtObject> objs)
    {
        return ObjectUtils.isEmpty(objs) ? null : objs.iterator().next().getMetainfo();
    }

    /**
     * Stores the full MetaClass, not just its FQN, under the root key before refreshing, because
     * dependents read it from the context.
     */
    private void setPropValueAndRefresh(PropertyContainerContext context, MetaClass metaClass)
    {
        context.getContextValues().setProperty("targetTypesRootClassFqn", metaClass);
        refreshAttrsProperties(context);
    }
}
