package ru.weldalix.core.server.script;

import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.server.script.conf.ScriptStorageConf;

/**
 * Storage for user-defined script modules, keyed by module code.
 */
public interface ScriptStorageService
{

    /**
     * Добавляет модуль сценариев
     * @param module модуль сценариев для добавления
     */
    void addModule(ModuleConf module);

    /**
     * Получает модуль сценариев по его коду
     *
     * @param code код модуля для поиска
     *
     * @return модуль сценариев с искомым кодом или null
     */
    @Nullable
    ModuleConf getModule(String code);

    /**
     * Получает список модулей сценариев
     *
     * @return список существующих модулей сценариев
     */
    Collection<ModuleConf> getModules();

    /**
     * Удаляет модуль сценариев
     *
     * @param code код модуля, который необходимо удалить
     */
    void deleteModule(String code);

    /**
     * Редактирует модуль сценариев
     * @param moduleConf модуль для редактирования
     */
    void editModule(ModuleConf moduleConf);

    /**
     * Мержит из конфига все модули сценариев
     *
     * @param conf конфиг для мержа
     */
    void merge(ScriptStorageConf conf);
}
