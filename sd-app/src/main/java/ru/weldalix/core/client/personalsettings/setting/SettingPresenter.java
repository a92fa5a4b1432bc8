package ru.weldalix.core.client.personalsettings.setting;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.ContextPresenter;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.PersonalSettingsMessages;

/**
 * Базовый прездентер для отображения отдельной настройки пользователя.
 *
 */
public abstract class SettingPresenter<D extends SettingDisplay> extends ContextPresenter<PersonalSettingsContext, D>
{
    /**
     * Локализованные сообщения
     */
    @Inject
    protected PersonalSettingsMessages messages;

    /**
     * Управление диалогами
     */
    @Inject
    protected Dialogs dialogs;

    /**
     * Конструктор.
     *
     * @param display  Дисплей отображения настройки.
     * @param eventBus  Event bus. Используется для получения событий от дочерних пресентеров.
     * @param context Текущий контекст сайта.
     */
    public SettingPresenter(D display, EventBus eventBus, PersonalSettingsContext context)
    {
        super(display, eventBus, context);
    }

    /**
     * Установка значения заголовка настройки в дисплей при биндинге.
     *
     * <br/> <br/>
     * <b>ВНИМАНИЕ!</b> При переопределении обязательно вызывайте этот метод из переопределяющего, в противном случае,
     * дисплей отображения настройки отрабатывать не будет, то есть выглядеть не так, какой надо.
     */
    @Override
    protected void onBind()
    {
        // getContainerTitle is called during binding, so a subclass must have whatever its title
        // depends on injected before bind.
        getDisplay().getTitleLabel().setText(getContainerTitle());
    }

    /**
     * Получение текущего заголовка настройки
     *
     * @return текущий заголовок настройки
     */
    abstract protected String getContainerTitle();
}
