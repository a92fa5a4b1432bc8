package ru.weldalix.core.client.personalsettings.setting;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.mvp.Display;

/**
 * Дисплей отображения настроек.
 */
@ImplementedBy(SettingDisplayImpl.class)
public interface SettingDisplay extends Display, HasTabOrder
{
    /**
     * Получить элемент, в который необходимо добавить значения настройки.
     *
     * @return Контейнер для значения настройки.
     */
    FlowPanel getContainer();

    /**
     * Получить лэйб с заголовком настройки.
     *
     * @return Лэйб заголовка настройки.
     */
    Label getTitleLabel();
}
