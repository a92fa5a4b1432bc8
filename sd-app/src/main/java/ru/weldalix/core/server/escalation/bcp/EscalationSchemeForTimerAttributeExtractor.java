/*
 * Maps a timer attribute to the escalation schemes that use that attribute's timer definition for
 * the given metaclass. It does this by filtering a fixed scheme collection with
 * EscalationSchemeDefinedForTimerFilter.
 */
package ru.weldalix.core.server.escalation.bcp;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;

import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.TimerAttributeType;

public class EscalationSchemeForTimerAttributeExtractor implements Function<Attribute, Collection<EscalationSchemeValue>>
{

    private final Collection<EscalationSchemeValue> schemes;
    private final ClassFqn metaClassFqn;

    public EscalationSchemeForTimerAttributeExtractor(Collection<EscalationSchemeValue> schemes,
            ClassFqn metaClassFqn)
    {
        this.schemes = schemes;
        this.metaClassFqn = metaClassFqn;
    }

    /**
     * @see com.google.common.base.Function#apply(java.lang.Object)
     * {@inheritDoc}
     */
    @Override
    public @Nullable
    Collection<EscalationSchemeValue> apply(@Nullable
    Attribute input)
    {
        if (input == null)
        {
            // A null attribute yields an empty list.
            return Collections.emptyList();
        }

        // The attribute's type must be a timer type; its timer definition code is the key that the
        // filter compares.
        final String timerCode = ((TimerAttributeType)input.getType().cast()).getTimerDefinitionCode();

        // Collections2.filter returns a live view over schemes, not a copy, so later changes to
        // that collection show through.
        return Collections2.filter(schemes, new EscalationSchemeDefinedForTimerFilter(timerCode, metaClassFqn));
    }
}
