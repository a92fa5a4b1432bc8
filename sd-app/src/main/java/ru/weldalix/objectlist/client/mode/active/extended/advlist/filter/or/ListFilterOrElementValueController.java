package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Интерфейс контроллера для управления введенным значением атрибута.
 *
 * @param <W> тип значения
 * @param <T> приводимый к типу значения тип
 */
public interface ListFilterOrElementValueController<W, T>
{
    /**
     * Создаёт элемент, который описывает параметры фильтрации.
     *
     * @return элемент
     */
    ListFilterOrElement<W> createElement();

    /**
     * Создаёт виджет для задания значения фильтра.
     *
     * @param objectList - текущий список объектов
     * @param attr - атрибут, значение которого редактируется
     */
    void createWidget(ObjectListBase objectList, Attribute attr);

    /**
     * Возвращает проверку данных.
     *
     * @return проверка данных
     */
    Processor getValidation();

    /**
     * Устанавливает контент, значение которого задаётся в контроллере.
     *
     * @param content - контент
     */
    void setContent(ListFilterOrElement<?> content);

    /**
     * Устанавливает визуальный компонент для отображения значения фильтра.
     *
     * @param display - визуальный компонент для задания значения
     */
    void setDisplay(ListFilterOrElementDisplay display);

    /**
     * Отключает контроллер от компонента.
     */
    void unbind();
}
