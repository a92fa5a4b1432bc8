package ru.weldalix.metainfoadmin.client.eventaction.form.creator.event;

import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.core.client.IFormPropertiesCreator;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.Event;
import ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormDisplay;

/**
 * Интерфейс построителя для редактирования событий.
 */
public interface EventFormPropertiesCreator<T extends Event> extends IFormPropertiesCreator
{
    /**
     * Возвращает событие.
     * 
     * @return событие. Если возникли ошибки валидации, то возвращает <code>null</code>
     */
    T getEvent();

    /**
     * Иницализирует данные, необходимые для управления свойствами на форме.
     * 
     * @param event
     *            событие. Если <code>null</code>, то считаем, что это создание нового события
     * @param fqns
     *            список {@link ClassFqn}
     */
    void init(@Nullable Event event, List<ClassFqn> fqns);

    /**
     * Обновляет свойства на форме при изменении списка {@link ClassFqn}.
     * 
     * @param fqns
     *            список {@link ClassFqn}
     */
    void refreshProperties(List<ClassFqn> fqns);

    /**
     * Устанавливает {@link EventActionFormDisplay}, в котором находится.
     * 
     * @param eventActonFormDisplay
     *            {@link EventActionFormDisplay}
     */
    void setEventActionFormDisplay(EventActionFormDisplay eventActonFormDisplay);

    /**
     * Устанавливает индекс первой строки в таблице, начиная с которой нужно добавлять строки с редактированием
     * события.
     * 
     * @param startIndex
     *            индекс первой строки
     */
    void setStartIndex(int startIndex);
}
