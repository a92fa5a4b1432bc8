/*
 * Formats values shown in unknownView, unknownEdit and secGroupsView by passing any non-null value
 * to Formatters.formatUnknown, which subclasses can reach through the protected field.
 */
package ru.weldalix.core.shared.attr.formatters;

import javax.inject.Inject;

import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Форматтер, использующийся в случаях, когда значение выводится в unknownView или unknownEdit
 */
@FormatterComponent(presentations = {"unknownView", "unknownEdit", "secGroupsView"})
public class UnknownTypeFormatter extends AbstractFormatter<Object>
{
    @Inject
    protected Formatters formatters;

    @Override
    protected String formatNotNull(FormatterContext context, Object value)
    {
        return formatters.formatUnknown(value);
    }
}
