package ru.weldalix.core.client.personalsettings.themes;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.ContextPresenter;
import ru.weldalix.core.client.personalsettings.PersonalSettingsResources;
import ru.weldalix.core.shared.personalsettings.Theme;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Поресентер для одной конкретной темы оформления интерфейса.
 * <p/>
 * Владеет кнопочкой с которой пользователь выбирит себе тему оформления.
 *
 */
public class ThemePresenter extends ContextPresenter<Theme, ThemeDisplay>
{
    /**
     * Ресурсы для инъекции в классы, которые реализуют эту настройку.
     * Используется, в частности, для извлечения логотипов тем.
     */
    @Inject
    PersonalSettingsResources resources;

    /**
     * Модуль для работы с метаинформацией.
     * Используется для получения локализованного значения тайтла темы из метаинофрмации
     */
    @Inject
    MetainfoUtils metainfoUtils;

    /**
     * Конструктор
     *
     * @param display Дисплей визуализации темы
     * @param eventBus Event bus.
     * @param context Тема оформления - тайтл, код и так далее.
     */
    @Inject
    public ThemePresenter(ThemeDisplay display, EventBus eventBus, @Assisted Theme context)
    {
        super(display, eventBus, context);
    }

    @Override
    protected void onBind()
    {
        // The image resource is looked up by the theme's image name with "Theme" appended, for
        // example "blue" becomes "blueTheme"; the cast fails if that resource is not an
        // ImageResource.
        getDisplay().getImage().setResource(
                (ImageResource)resources.getResource(context.getImage() + "Theme"));
        // The title comes from metainfo and is shown in the user's locale, not as the raw title.
        getDisplay().getButton().setText(metainfoUtils.getLocalizedValue(context.getTitle()));
    }

}
