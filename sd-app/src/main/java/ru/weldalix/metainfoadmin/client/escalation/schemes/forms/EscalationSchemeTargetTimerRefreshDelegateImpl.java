/*
 * Reloads the timer choices of the scheme form from the currently selected target objects. It
 * reduces their class ids to one parent metaclass and asks the metainfo service for that class's
 * timers, or it uses an empty list when there is nothing to ask about. Either way, the result goes
 * through RefreshCallback together with the previously chosen timer code.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.escalation.ParentMetaClassCalculator;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.timer.TargetTimerRefreshDelegateImpl;

/**
 * Делегат для перезагрузки списка таймеров
 */
public class EscalationSchemeTargetTimerRefreshDelegateImpl<F extends ObjectForm> extends
        TargetTimerRefreshDelegateImpl<F>
{
    /**
     * Калькулятор родительского метакласса
     */
    private static final Function<Collection<ClassFqn>, ClassFqn> PARENT_METACLASS_CALCULATOR = new ParentMetaClassCalculator();

    /**
     * Перезагружает таймер, в зависимости от того, как изменились целевые объекты
     */
    @Override
    public void refreshProperty(
            PropertyContainerContext context,
            ListBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        // The current choice is read before reloading and handed to RefreshCallback along with the
        // new list.
        String timerCode = (String)context.getPropertyValues().getProperty("targetTimer");
        Collection<DtObject> objects = (Collection<DtObject>)context.getPropertyValues().getProperty("targetObjects");
        if(objects == null)
        {
            // With no selection at all, the timer list is emptied without a server call.
            new RefreshCallback(context, callback, property, timerCode).onSuccess(Lists.newArrayList());
            return;
        }
        ClassFqn parentMetaClass = PARENT_METACLASS_CALCULATOR.apply(Collections2.transform(objects, DtObject.FQN_EXTRACTOR));
        AsyncCallback<ArrayList<TimerDefinition>> timerCallback = new RefreshCallback(context, callback, property, timerCode);
        // When the calculator finds no parent for the selected classes, the list is emptied in the
        // same way as for a missing selection.
        if(parentMetaClass == null)
        {
            timerCallback.onSuccess(Lists.newArrayList());
        }
        else
        {
            metainfoService.getTimerDefinitions(true, parentMetaClass, timerCallback);
        }
    }
}
