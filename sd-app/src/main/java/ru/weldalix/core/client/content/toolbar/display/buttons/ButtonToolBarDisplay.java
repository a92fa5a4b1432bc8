package ru.weldalix.core.client.content.toolbar.display.buttons;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;

/**
 * Группа кнопок с кнопкой разворота в выпадающий список.<br/>
 * Если кнопок становится слишком много (более 4-х), то они перемещаются в выпадающий список, кнопка активации которого
 * находится в тулбаре последней.
 */
@ImplementedBy(ButtonToolBarDisplayImpl.class)
public interface ButtonToolBarDisplay extends ToolBarDisplay, HasHtmlTagId
{
    /**
     * Добавить кнопку в тулбар.
     * @param button Добавляемая кнопка.
     * @param buttonId Идентификатор кнопки.
     */
    void addButton(AbstractButtonToolDisplay<?> button, String buttonId);

    /**
     * Очистить тулбар.<br/>
     * Удалить из контейнера все ранее добавленные кнопки.
     */
    void clean();

    /**
     * Компактный режим.
     */
    void compactAndPutUp();

    /**
     * Получить кнопку по идентификатору.
     * @param buttonId Идентификатор кнопки.
     * @return Кнопка с заданным идентификатором или <code>null</code>, если кнопка с заданным идентификатором не была найдена.
     */
    AbstractButtonToolDisplay<?> getButton(String buttonId);
    
    /**
     * Поднять тулбар.<br/>
     * Позиционировать тулбар относительно родительского контейнера в верхнем положении.
     */
    void putUp();
    
    /**
     * Максимальное число отображаемых кнопок.<br/>
     * Если количество кнопок в тулбаре превышает данное число, то лишние кнопки перемещаются в дополнительное меню.
     * @param maxVisibleButtons Максимальное число отображаемых кнопок.
     */
    void setMaxVisibleButtons(int maxVisibleButtons);
}
