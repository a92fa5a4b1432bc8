/*
 * Fills the multi-select "Actions" field of an escalation level form with the event actions
 * available to the scheme being edited. The scheme is read from the form context. Its target
 * types, together with the injected permitted and prohibited event types, filter an asynchronous
 * metainfo request. Each returned action becomes a selectable item, and the container's callback
 * is released only after all items are in place.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.delegates;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.name.Named;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.MultiSelectBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Загрузчик значений поля "Действия" "Уровня эскалации".
 *
 */
public class EscalationSchemeLevelActionBindDelegateImpl extends PropertyDelegateBindImpl<Collection<String>, MultiSelectBoxProperty>
{
    /** Сервис метаинформации */
    @Inject AdminMetainfoServiceAsync metainfoService;
    /** Локализатор */
    @Inject I18nUtil i18nUtil;
    /** Типы событий для которых доступно действие */
    @Inject @Named("escalationEventActionPermitted") HashSet<EventType> permittedEventTypes;
    /** Типы событий для которых недоступно действие */
    @Inject @Named("escalationEventActionProhibited") HashSet<EventType> prohibitedEventTypes;

    @Override
    public void bindProperty(final PropertyContainerContext context, final MultiSelectBoxProperty property, final AsyncCallback<Void> callback)
    {
        // Precondition: the context must hold an EscalationScheme under "escalationScheme". A
        // missing value fails with a NullPointerException on the next line, and a value of another
        // type fails here with a ClassCastException.
        EscalationScheme scheme = (EscalationScheme)context.getContextValues().getProperty("escalationScheme");
        // Guava's Lists.transform returns a lazy view, so each target type's FQN is extracted only
        // when the list is read.
        final Collection<ClassFqn> targetTypes = Lists.transform(scheme.getTargetTypes(), DtObject.FQN_EXTRACTOR);

        metainfoService.getEventActions(permittedEventTypes, prohibitedEventTypes, 1, targetTypes, new BasicCallback<List<EventAction>>()
        {
            @Override
            protected void handleSuccess(List<EventAction> response)
            {
                for(EventAction action : response)
                {
                    // The item text is the localized title and the item value is the action code,
                    // so the field's selected values are action codes.
                    property.getValueWidget().addItem(i18nUtil.getLocalizedTitle(action), action.getCode());
                }

                // This runs only after the loop, so the container continues only once every
                // returned action is listed.
                callback.onSuccess(null);
            }
        });
    }
}
