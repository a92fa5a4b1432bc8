/*
 * Holds the part shared by the target-timer refresh delegates: the injected metainfo service, the
 * localization helper, and a callback that turns fetched timer definitions into list items. The
 * add-form and edit-form subclasses start the request. They give this callback the form context,
 * the caller's callback, the list property and an optional definition code to reselect.
 * handleSuccess rebuilds the list and then answers the caller's callback.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.timer;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;
import ru.weldalix.metainfoadmin.client.timer.forms.TimerUtils;

/**
 * Реализация делегата обновления свойства targetTimer.
 *
 */
public abstract class TargetTimerRefreshDelegateImpl<F extends ObjectForm> implements
        AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty>
{
    @Inject
    protected AdminMetainfoServiceAsync metainfoService;
    @Inject
    protected I18nUtil i18nUtil;

    /**
     * Колбек, вызывающийся после получения списка определений таймеров.
     */
    protected class RefreshCallback extends BasicCallback<ArrayList<TimerDefinition>>
    {
        protected final PropertyContainerContext context;
        protected final AsyncCallback<Boolean> callback;
        protected final ListBoxProperty property;
        /**
         * Definition code to select once the list is rebuilt; when null or empty, no value is set
         * explicitly.
         */
        @CheckForNull
        protected final String value;

        public RefreshCallback(PropertyContainerContext context, AsyncCallback<Boolean> callback,
                ListBoxProperty property, @Nullable String value)
        {
            this.context = context;
            this.callback = callback;
            this.property = property;
            this.value = value;
        }

        @Override
        protected void handleSuccess(ArrayList<TimerDefinition> timerDefinitions)
        {
            // Sorts the received list in place by localized title, so items appear alphabetically
            // in the user's language; for example, titles "Reaction" and "Deadline" come out as
            // "Deadline", "Reaction".
            Collections.sort(timerDefinitions,new Comparator<TimerDefinition>()
            {
                @Override
                public int compare(TimerDefinition o1, TimerDefinition o2)
                {
                    return i18nUtil.getLocalizedTitle(o1).compareTo(i18nUtil.getLocalizedTitle(o2));
                }
            });
            StringSingleSelectList<?> selectList = (StringSingleSelectList<?>)property.getValueWidget();
            // Clears the previous items first, so repeated refreshes do not accumulate duplicate
            // entries.
            selectList.clear();
            for(TimerDefinition timerDefinition: timerDefinitions)
            {
                // Definitions rejected by TimerUtils are left out; each kept item shows the
                // localized title and carries the definition code as its value.
                if(TimerUtils.isValidTimerDefinition(timerDefinition))
                {
                    selectList.addItem(i18nUtil.getLocalizedTitle(timerDefinition), timerDefinition.getCode());
                }
            }
            // Runs after the items are added, so the value is set against the rebuilt list.
            if(!StringUtilities.isEmpty(value))
            {
                property.setValue(value);
            }
            context.getPropertyControllers().get("targetTimer").getValue();
            // Answers the caller with true once the list has been rebuilt.
            callback.onSuccess(true);
        }
    }
}
