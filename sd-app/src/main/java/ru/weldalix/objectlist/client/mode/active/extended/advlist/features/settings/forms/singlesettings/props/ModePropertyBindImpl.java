package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.IRadioButtonGroup;
import ru.weldalix.core.client.widgets.properties.RadioButtonGroupProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Делегат для создания и настройки радио-кнопочного свойства выбора режима сохранения.<br>
 * Формирует набор радиокнопок для выбора режима сохранения:<br>
 * <ul>
 * <li>"Сохранить текущие настройки"</li>
 * <li>"Сохранить новые настройки"</li>
 * </ul>
 * Свойство неактивно, если настройки ещё не сохранены или не принадлежат текущему пользователю
 */
@Singleton
public class ModePropertyBindImpl implements PropertyDelegateBind<String, RadioButtonGroupProperty>
{
    @Inject
    private AdvListSettingsMessages messages;

    @Override
    public void bindProperty(PropertyContainerContext context, RadioButtonGroupProperty property,
            AsyncCallback<Void> resultCallback)
    {
        IRadioButtonGroup radioGroup = property.getValueWidget();
        // Group name ties the two radio buttons so only one can be chosen.
        radioGroup.setGroupName("saveSettings");
        radioGroup.addItem("current", messages.saveCurrentSettings());
        radioGroup.addItem("new", messages.saveNewSettings());
        // Disabled for settings with id 0 or settings owned by another user, leaving mode fixed.
        radioGroup.setEnabled(!isDisabled(context));
        resultCallback.onSuccess(null);
    }

    private boolean isDisabled(PropertyContainerContext context)
    {
        // Id 0 marks settings not yet saved; a null isCurrentUserSettings would throw when
        // unboxed.
        return context.getContextValues().<AdvlistSettingsClient>getProperty("advlistSettings").getId() == 0
                || !context.getContextValues().<Boolean>getProperty("isCurrentUserSettings");
    }
}
