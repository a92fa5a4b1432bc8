/*
 * Builds a multi-select of timer statuses whose values are status codes and whose labels come from
 * the localized TimerConstants map. The list holds every Status constant, except that EXCEED is
 * left out when the attribute type code is "timer".
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.common.collect.Lists;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.timer.TimerConstants;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.multi.StringMultiSelectList;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Фабрика редактирования списка статусов таймера
 */
@Singleton
public class AttributeTimerStateWidgetFactoryImpl<P extends AttributePrsGinModule.Prs>
        extends AttributeWidgetFactoryEditImpl<Collection<String>, P>
{

    @Inject
    TimerConstants timerConstants;
    @Inject
    Provider<StringMultiSelectList> provider;

    @Override
    public HasValueOrThrow<Collection<String>> create(PresentationContext context)
    {
        StringMultiSelectList widget = provider.get();
        widget.bind();
        // Items follow the declaration order of Status; each is shown with its localized title and
        // stored as its code.
        for (Status status : getStatuses(context.getAttributeType()))
        {
            widget.addItem(getTitle(status), status.getCode());
        }
        return widget;
    }

    /**
     * Возвращает список статусов таймера для заданного типа атрибута
     */
    private ArrayList<Status> getStatuses(AttributeType type)
    {
        // A mutable copy of Status.values() is needed so a constant can be removed without
        // touching the enum itself.
        ArrayList<Status> statuses = Lists.newArrayList(Status.values());
        if ("timer".equals(type.getCode()))
        {
            // For the "timer" type code the EXCEED status is dropped; for any other code all
            // constants stay.
            statuses.remove(Status.EXCEED);
        }
        return statuses;
    }

    /**
     * Возвращает локализованную строку для заданного статуса
     */
    private String getTitle(Status status)
    {
        // Looks the title up by the constant's name; a status missing from the map gets an empty
        // label instead of null, so its item is still added, only untitled.
        if (!timerConstants.statuses().containsKey(status.name()))
        {
            return "";
        }
        return timerConstants.statuses().get(status.name());
    }

}
