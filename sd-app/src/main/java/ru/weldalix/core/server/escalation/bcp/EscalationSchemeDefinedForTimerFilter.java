/*
 * Predicate that keeps the escalation schemes bound to one timer code and one metaclass;
 * EscalationSchemeForTimerAttributeExtractor uses it to filter schemes for a timer attribute.
 */
package ru.weldalix.core.server.escalation.bcp;

import com.google.common.base.Predicate;

import org.apache.commons.lang.ObjectUtils;

import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.metainfo.shared.ClassFqn;

public class EscalationSchemeDefinedForTimerFilter implements Predicate<EscalationSchemeValue>
{

    private final String timerCode;
    private final ClassFqn metaClassFqn;

    public EscalationSchemeDefinedForTimerFilter(String timerCode, ClassFqn metaClassFqn)
    {
        this.timerCode = timerCode;
        this.metaClassFqn = metaClassFqn;
    }

    /**
     * @see com.google.common.base.Predicate#apply(java.lang.Object)
     */
    @Override
    public boolean apply(EscalationSchemeValue input)
    {
        if (input == null)
        {
            return false;
        }
        // Timer codes are compared null-safely, so a null code matches only a scheme whose timer
        // code is also null.
        boolean sameTimer = ObjectUtils.equals(input.getTimerCode(), timerCode);
        boolean containsMetaClassInTargets = input.getTargetTypes().contains(metaClassFqn);
        // A scheme matches when its target types hold either the exact fqn or the fqn returned by
        // fqnOfClass().
        boolean sameMetaclass = containsMetaClassInTargets || input.getTargetTypes().contains(metaClassFqn.fqnOfClass());
        return sameTimer && sameMetaclass;
    }

}
