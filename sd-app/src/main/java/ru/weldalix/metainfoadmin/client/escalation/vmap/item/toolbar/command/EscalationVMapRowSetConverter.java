/*
 * Specialises the generic value-map row converter for escalation rules by overriding its
 * prepareValue hook for one column only. Every other column keeps the inherited conversion, so a
 * new escalation-specific column needs its own branch in prepareValue.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.toolbar.command;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands.VMapRowSetConverter;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.EscalationValueMapItemContext;

/**
 * Конвертер значений строк правил эскалации: схемы эскалации заменяются множеством их кодов,
 * остальные значения обрабатываются базовым конвертером.
 *
 */
public class EscalationVMapRowSetConverter extends VMapRowSetConverter<EscalationValueMapItemContext>
{

    @Override
    protected Object prepareValue(String code, Object value)
    {
        // The literal must match the key under which EscalationVMapItemTargetPropertyContainer
        // stores the selected schemes in row values.
        if ("escalationTargetData".equals(code))
        {
            // The cast expects the value under this key to be a collection of EscalationScheme.
            Collection<EscalationScheme> schemes = (Collection<EscalationScheme>)value;
            // For schemes with codes X, Y and X the result is the unordered set {X, Y}.
            return Sets.newHashSet(Collections2.transform(schemes, HasCode.CODE_EXTRACTOR));
        }
        // All other keys get the base converter's treatment unchanged.
        return super.prepareValue(code, value);
    }
}
