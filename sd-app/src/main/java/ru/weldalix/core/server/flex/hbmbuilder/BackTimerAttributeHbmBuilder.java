/*
 * Maps "backTimer" attributes as an embedded BackTimer component spread over four columns that
 * share one prefix. The prefix is the base column name cut to 28 characters. Template substitution
 * and getColumnNames both use the same getColumnName override, so the mapping and the reported
 * column list agree. Every element reuses ${insertUpdate}, so the full-code copy is non-writing
 * throughout.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;
import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Построитель hbm-описания для стоп-таймера.
 */
@AttrStrategyComponent(types = "backTimer")
public class BackTimerAttributeHbmBuilder extends AttributeHbmPropertyBuilderBase implements AttributeHbmBuilder
{
    /**
     * Максимальная длина префикса имени колонок бэк-таймера. Остальное отрезается.
     */
    private static final int BACK_TIMER_COLUMN_MAX_LENGTH = 28;

    /**
     * Шаблон для бэк-таймера. Должен соответствовать {@link BackTimer}
     */
    private static final String PROPERTY_TEMPLATE =
            "<component name=\"${name}\" class=\"" + BackTimer.class.getName() + "\" access=\"${access}\" ${insertUpdate} >\n" +
            "  <property name=\"elapsed\" type=\"long\" column=\"${column}_l\" ${insertUpdate}/>\n" +
            "  <property name=\"startTime\" type=\"long\" column=\"${column}_b\" ${insertUpdate}/>\n" +
            "  <property name=\"deadLineTime\" type=\"long\" column=\"${column}_d\" ${insertUpdate}/>\n" +
            "  <property name=\"statusCode\" type=\"string\" column=\"${column}_s\" length=\"1\" ${insertUpdate}/>\n" +
            "</component>\n";

    /**
     * Конструктор.
     */
    public BackTimerAttributeHbmBuilder()
    {
        super(PROPERTY_TEMPLATE);
    }

    @Override
    public String getAccessor()
    {
        return "flexBackTimerAccessor";
    }

    @Override
    public String getColumnName(Attribute attribute)
    {
        // Cut to BACK_TIMER_COLUMN_MAX_LENGTH characters, so adding a two-character suffix such as
        // "_l" keeps each column name at 30 characters or fewer.
        return StringUtilities.stringBegin(super.getColumnName(attribute), BACK_TIMER_COLUMN_MAX_LENGTH);
    }

    @Override
    public List<String> getColumnNames(Attribute attribute)
    {
        String prefix = getColumnName(attribute);
        // The order l, b, d, s matches elapsed, startTime, deadLineTime and statusCode in the
        // template.
        return Lists.newArrayList(prefix + "_l", prefix + "_b", prefix + "_d", prefix + "_s");
    }

    @Override
    public boolean isSupportUnique()
    {
        return false;
    }
}
