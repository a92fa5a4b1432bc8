/*
 * Selects the timer attributes of an object that should get escalation events. The attribute type
 * code must pass a check against "backTimer", and the timer value read through the attribute
 * accessor must exist and have a deadline or be paused.
 */
package ru.weldalix.core.server.escalation.bcp;

import com.google.common.base.Predicate;

import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.common.AccessorWithRawValue;
import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фильтр таймеров, определяет, нужно ли создавать эскалации для таймера или нет
 */
public class EscalationTimerFilter implements Predicate<Attribute>
{
    private final AccessorHelper accessorHelper;
    private final IHasMetaInfo currentObject;

    public EscalationTimerFilter(IHasMetaInfo currentObject, AccessorHelper accessorHelper)
    {
        this.accessorHelper = accessorHelper;
        this.currentObject = currentObject;
    }

    @Override
    public boolean apply(Attribute input)
    {
        if(input == null)
        {
            return false;
        }
        // This is a substring test: the type code must occur within the literal "backTimer", as
        // "backTimer" itself does.
        if(!"backTimer".contains(input.getType().getCode()))
        {
            return false;
        }
        @SuppressWarnings("unchecked")
        BackTimer timer = ((AccessorWithRawValue<IHasMetaInfo, BackTimer>)accessorHelper.<IHasMetaInfo> getAccessor(input)).getRawValue(
                currentObject, input);

        // A missing timer is rejected, and so is a running timer with no deadline. A paused timer
        // qualifies even without a deadline.
        return timer != null
                && (timer.getDeadLineTime() != null || Status.PAUSED.equals(timer.getStatus()));
    }
}
