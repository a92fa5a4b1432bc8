/*
 * Refreshes a list-box property with the attributes of the form's target root class, keeping the
 * previously chosen attribute where it can. On each refresh the list is emptied and the current
 * "timeMetric" form value is checked against the metrics given at construction. Only on a match is
 * the list refilled, sorted and reselected, and a change event is fired when the selection moves.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.timer.definition.TimerDefinition.TimeMetric;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Делегат обновления автоматически расчитываемых полей.
 * Значение обновляемного поля не меняется в случае несоотвествия текущей метрики заданным
 *
 */
public class TimerAttrsRefreshDelegate implements PropertyDelegateRefresh<String, ListBoxProperty>
{
    private final String code;
    private final Predicate<Attribute> attrFilter;
    private final EnumSet<TimeMetric> timeMetrics;

    public TimerAttrsRefreshDelegate(String code, Predicate<Attribute> attrFilter, TimeMetric... metrics)
    {
        this.code = code;
        this.attrFilter = attrFilter;
        // At least one metric must be passed, because EnumSet.copyOf on an empty plain list throws
        // IllegalArgumentException.
        this.timeMetrics = EnumSet.copyOf(Arrays.asList(metrics));
    }

    @Override
    public void refreshProperty(PropertyContainerContext context, ListBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        String oldValue = property.getValue();
        // A null widget value falls back to the form's stored value under this delegate's code, so
        // the first refresh can restore a saved attribute.
        oldValue = oldValue != null ? oldValue : (String)context.getPropertyValues().getProperty(code);
        @SuppressWarnings("unchecked")
        IStringSelectList<?> selectList = (IStringSelectList<?>)property.getValueWidget();
        selectList.clear();

        String timeMetricValue = (String)context.getPropertyValues().getProperty("timeMetric");
        TimeMetric timeMetric = timeMetricValue != null ? TimeMetric.valueOf(timeMetricValue) : null;
        // An unset metric gives null, which the EnumSet never contains. The list is then left
        // empty, no value is set, and the callback gets false.
        if (!timeMetrics.contains(timeMetric))
        {
            callback.onSuccess(false);
            return;
        }

        // With no root class in the context, the filter runs over an empty list and the box stays
        // empty.
        MetaClass metaClass = (MetaClass)context.getContextValues().getProperty("targetTypesRootClassFqn");
        List<Attribute> attrs = Lists.newArrayList(Collections2.filter(
                metaClass != null ? metaClass.getAttributes() : Collections.<Attribute> emptyList(), attrFilter));
        // Items are ordered by title, ignoring case, before they are added.
        Collections.sort(attrs, ITitled.IGNORE_CASE_COMPARATOR);
        for (Attribute attr : attrs)
        {
            selectList.addItem(attr.getTitle(), attr.getCode());
        }
        property.setValue(oldValue);
        PropertyController controller = context.getPropertyControllers().get(code);
        controller.getValue();
        // If restoring the old value left the property holding something else, listeners are told
        // through the controller.
        if (!ObjectUtils.equals(oldValue, property.getValue()))
        {
            controller.fireValueChangeEvent();
        }
        callback.onSuccess(true);
    }
}
