/*
 * Timer attributes are mapped as a component of the Timer class stored in three columns that share
 * one shortened prefix. The columns are elapsed (_l), startTime (_b) and a one-character
 * statusCode (_s). getColumnNames rebuilds those names with the same suffixes, so the template and
 * the list must change together. The builder uses its own accessor, flexTimerAccessor, and reports
 * no unique support.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;
import ru.weldalix.core.server.timer.Timer;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Имплементация создания хранилища для аттрибутов типа таймер
 *
 *
 */
@AttrStrategyComponent(types = "timer")
public class TimerAttributeHbmBuilder extends AttributeHbmPropertyBuilderBase implements AttributeHbmBuilder
{
    /**
     * The prefix is limited to 28 characters, so with a two-character suffix each column name
     * stays at most 30 characters long.
     */
    private static final int TIMER_COLUMN_MAX_LENGTH = 28;
    // Описание поля хранения таймера
    private static final String PROPERTY_TEMPLATE = "<component name=\"${name}\" class=\"" + Timer.class.getName()
            + "\" access=\"${access}\" ${insertUpdate}>\n" + //
            "   <property name=\"elapsed\" type=\"long\" column=\"${column}" + "_l"
            + "\" ${insertUpdate}/>\n" + //
            "   <property name=\"startTime\" type=\"long\" column=\"${column}" + "_b"
            + "\" ${insertUpdate}/>\n" + //
            "   <property name=\"statusCode\" type=\"string\" column=\"${column}" + "_s"
            + "\" length=\"1\" ${insertUpdate}/>\n" + //
            "</component>\n";

    @Override
    public String getAccessor()
    {
        return "flexTimerAccessor";
    }

    @Override
    public String getColumnName(Attribute attribute)
    {
        // Shortening happens here, so the template column and getColumnNames share the same
        // prefix.
        return StringUtilities.stringBegin(super.getColumnName(attribute), TIMER_COLUMN_MAX_LENGTH);
    }

    @Override
    public List<String> getColumnNames(Attribute attribute)
    {
        String prefix = getColumnName(attribute);
        // The order matches the template: elapsed, startTime, statusCode.
        return Lists.newArrayList(prefix + "_l", prefix + "_b",
                prefix + "_s");
    }

    @Override
    public boolean isSupportUnique()
    {
        return false;
    }

    /**
     * Конструктор
     */
    public TimerAttributeHbmBuilder()
    {
        super(PROPERTY_TEMPLATE);
    }
}
