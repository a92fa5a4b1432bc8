package ru.weldalix.core.client.personalsettings.themes;

import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Интерфейс визуализации отдельной темы
 *
 */
@ImplementedBy(ThemeDisplayImpl.class)
public interface ThemeDisplay extends Display, Focusable
{
    /**
     * Получить кнопку
     *
     * @return кнопка
     */
    RadioButton getButton();

    /**
     * Получить картинку
     *
     * @return картинка
     */
    Image getImage();
}
