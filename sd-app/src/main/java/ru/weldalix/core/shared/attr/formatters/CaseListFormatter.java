/*
 * Formats a collection of ClassFqn values for "caseList" as their toString forms joined by a comma
 * and a space.
 */
package ru.weldalix.core.shared.attr.formatters;

import com.google.common.base.Functions;
import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;

import java.util.Collection;

import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.metainfo.shared.ClassFqn;

@FormatterComponent(presentations = "caseList")
public class CaseListFormatter extends AbstractFormatter<Collection<ClassFqn>>
{
    private static final Joiner JOINER = Joiner.on(", ");

    @Override
    protected String formatNotNull(FormatterContext context, Collection<ClassFqn> value)
    {
        // Elements printing "a" and "b" give "a, b", and an empty collection gives an empty
        // string.
        return JOINER.join(Collections2.transform(value, Functions.toStringFunction()));
    }
}
