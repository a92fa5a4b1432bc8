package ru.weldalix.core.shared.console;

import com.google.inject.ImplementedBy;

import java.util.List;

/**
 * Интерфейс для реализации поставщика уровней логирования
 */
@ImplementedBy(LevelsRegistryImpl.class)
public interface LevelsRegistry
{
    /**
     * Получить список возможных уровней логирования. Полезно, например, для выгрузки из серверной логики в пикер
     */
    List<String> getLevels();

    /**
     * Получить список возможных уровней логирования до переданного уровня включительно. Например, если запросили INFO, то
     * получен будет [ERROR, WARN, INFO]
     * 
     * @param level - уровень, до которого включительно нужно получить список значений
     */
    List<String> getLevels(String level);
}
