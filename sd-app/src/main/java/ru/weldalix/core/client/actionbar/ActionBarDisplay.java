package ru.weldalix.core.client.actionbar;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.PushButton;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Основной интерфейс для отображения действий.<br>
 * Может содержать в себе элементы вызова дейсвтий в виде кнопки, ссылки, иконки.<br>
 */
@ImplementedBy(ActionBarDisplayImpl.class)
public interface ActionBarDisplay extends Display
{
    /**
     * Добавляет на Action bar кнопку с указанной надписью, действие которой по нажатию определяется указанной командой.
     *
     * @param caption   Надпись для кнопки.
     * @param command   Команда, определяющая действие по нажатию на кнопку.
     * @return          Кнопка.
     */
    Button addButton(String caption, Command command);


    /**
     * Добавляет в action bar переданный элемент.
     *
     * @param element   Элемент для отображения в action bar'e.
     * @param <T>       Тип элемента, который должен поддеживать предоставление виджета, а также определение состояния
     *                  своей доступности.
     */
    <T extends HasEnabled & IsWidget> void addCustomElement(T element);


    /**
     * Добавляет на Action bar иконку, действие которой по нажатию определяется указанной командой.
     *
     * @param ir        Иконка.
     * @param command   Команда, определяющая действие по нажатию на иконку.
     * @return          Кнопка.
     */
    PushButton addIcon(ImageResource ir, Command command);


    /**
     * Добавляет на Action bar ссылку с указанной надписью, действие которой по нажатию определяется указанной командой.
     *
     * @param caption   Надпись для ссылки.
     * @param command   Команда, определяющая действие по нажатию на ссылку.
     * @return          Ссылка. 
     */
    Anchor addLink(String caption, Command command);


    /**
     * Удаляет все отображаемые элементы.
     */
    void clear();
}
