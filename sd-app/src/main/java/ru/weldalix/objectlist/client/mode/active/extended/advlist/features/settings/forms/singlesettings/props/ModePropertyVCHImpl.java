package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props;

import com.google.common.collect.Sets;
import com.google.inject.Singleton;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Делегат, заполняющий свойства формы настроек в зависимости от режима сохранения.<br>
 * Для режима "new":
 * <br><li>Очищает поле "title"
 * <br><li>Выставляет в поле "commonTree" значение "для всех"
 * <br><li>Сбрасывает поля "defaultCheckbox" и "commonCheckbox"
 * <br><li>Делает поле "commonCheckbox" доступным, если пользователь может делиться настройками
 * <br>Для остальных режимов:
 * <br><li>Заполняет поле "title" в соответствии с 
 * {@link AdvlistSettingsClient#getTitle() заголовком выбранных настроек}
 * <br><li>Заполняет поля "commonCheckbox" и "commonTree" в соответствии с 
 * {@link AdvlistSettingsClient#getCommonOwners() общим множеством настроек}
 * <br><li>Делает поле "commonCheckbox" доступным, если пользователь может делиться настройками
 * или выставлен флаг {@link AdvlistSettingsClient#isSharedView() sharedView}
 * <br><li>Заполняет поле "defaultCheckbox" в соответствии выставленным флагом
 * {@link AdvlistSettingsClient#isDefaultSettings() defaultSettings}, если настройки принадлежат текущему пользователю
 */
@Singleton
public class ModePropertyVCHImpl implements PropertyDelegateVCH
{
    @Inject
    @Named("everybody")
    private DtObject allDtObject;

    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        AdvlistSettingsClient settings = context.getContextValues().<AdvlistSettingsClient>getProperty("advlistSettings");
        String mode = context.getPropertyValues().<String>getProperty("modeAdvlistSettings");
        // Any mode other than "new", including null, is handled as editing the current settings.
        if ("new".equals(mode))
        {
            context.setProperty("titleAdvlistSettings", "");
            // New settings default to being shared with everybody.
            context.setProperty("commonTreeAdvlistSettings", Sets.<DtObject> newHashSet(allDtObject));
            context.setProperty("defaultCheckboxAdvlistSettings", false);
            context.setProperty("commonCheckboxAdvlistSettings", false);
            // Sharing is allowed only if the user can share; sharedView is not considered here.
            context.setEnabled("commonCheckboxAdvlistSettings", settings.isUserCanShare());
        }
        else
        {
            context.setProperty("titleAdvlistSettings", settings.getTitle());
            // The checkbox is on exactly when the settings already have common owners.
            context.setProperty("commonCheckboxAdvlistSettings", !settings.getCommonOwners().isEmpty());
            context.setEnabled("commonCheckboxAdvlistSettings", settings.isUserCanShare() || settings.isSharedView());
            context.setProperty("defaultCheckboxAdvlistSettings",
                    settings.isDefaultSettings() && context.getContextValues().<Boolean>getProperty("isCurrentUserSettings"));
            context.setProperty("commonTreeAdvlistSettings", settings.getCommonOwners());
        }
        // Restarts the container refresh chain so dependent properties, such as the tree, reflect
        // the values just set.
        context.getRefreshProcess().startForContainer();
        PropertyController nextController = context.getPropertyControllers().get(context.getRefreshProcess().getNextOperation());
        nextController.refresh();
    }
}
