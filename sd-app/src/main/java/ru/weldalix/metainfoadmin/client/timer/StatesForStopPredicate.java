/*
 * Accepts state nodes the timer may stop in: the object's UUID must be a state node, and the
 * object must not be among the states chosen in the form's "stateConditionStates" value. The form
 * context is re-read on each call, so the result follows current form values.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.common.base.Predicate;

import java.util.Collection;
import java.util.Collections;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.DtoStateHierarchy;

/**
 * Предикат фильтрующий состояния, для возможности таймера остановить процесс.
 *
 */
public class StatesForStopPredicate implements Predicate<DtObject>
{
    private PropertyContainerContext context;

    public StatesForStopPredicate(PropertyContainerContext context)
    {
        this.context = context;
    }

    @Override
    public boolean apply(DtObject input)
    {
        String uuid = input.getUUID();
        final IProperties propertyValues = context.getPropertyValues();
        Collection<DtObject> statesForRun = Collections.<DtObject>emptyList();
        // With no such property the exclusion list stays empty, so any state node passes.
        if (propertyValues.hasProperty("stateConditionStates"))
        {
            statesForRun = (Collection<DtObject>)propertyValues.getProperty("stateConditionStates");
        }
        // For example, a state node listed in stateConditionStates returns false, while a node not
        // listed returns true.
        return uuid != null && DtoStateHierarchy.isStateNode(uuid) && !statesForRun.contains(input);
    }
}
