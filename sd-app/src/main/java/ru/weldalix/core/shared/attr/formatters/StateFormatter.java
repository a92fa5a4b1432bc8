/*
 * Turns a workflow state into its title for the state presentations and implements Formatter
 * directly. Null gives an empty string and a State gives its title. Any other value is taken as a
 * state code and looked up among the states of the attribute's metaclass workflow.
 */
package ru.weldalix.core.shared.attr.formatters;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.attr.Formatter;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateLite;

/**
 * Возвращает для отрисовки строку, содержащую title состояния. Возвращаемая строка не экранируется под html.
 */
@FormatterComponent(presentations = {"stateTitleView", "stateColorCircleView", "stateColTitleView", "stateColWithTitleView"})
public class StateFormatter implements Formatter
{

    @Override
    public String format(FormatterContext context, @Nullable Object value)
    {
        if (null == value)
            return "";

        if (value instanceof State)
            return ((State)value).getTitle();

        Attribute attribute = context.getAttribute();
        // Without an attribute, or when no state code matches, the value itself is returned, and a
        // non-String value then fails the cast.
        if (null == attribute)
            return (String)value;

        for (StateLite state : attribute.getMetaClassLite().getWorkflow().getStates())
            if (ObjectUtils.equals(state.getCode(), value))
                return state.getTitle();

        return (String)value;
    }
}
