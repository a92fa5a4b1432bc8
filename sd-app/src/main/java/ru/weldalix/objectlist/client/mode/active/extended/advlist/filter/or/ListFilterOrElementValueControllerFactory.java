package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.inject.ImplementedBy;

import java.util.Map;

/**
 * Фабрика контроллеров значений.
 */
@ImplementedBy(ListFilterOrElementValueControllerFactoryImpl.class)
public interface ListFilterOrElementValueControllerFactory
{
    /**
     * Возвращает контроллер значений фильтрации в зависимости от настроек
     * фильтрации.
     *
     * @param properties - свойства контента со значениями настроек
     * фильтрации
     * @return контроллер значений фильтрации
     */
    ListFilterOrElementValueController<?, ?> create(Map<String, String> properties);

    /**
     * Проверяет, нужно ли сбрасывать в фильтре значения.
     *
     * @param prevConditionCode предыдущее условие
     * @param currConditionCode текущее условие
     * @return true, если нужно сбрасывать в фильтре значения; иначе false.
     */
    boolean needToChangeValueController(String prevConditionCode, String currConditionCode);
}
