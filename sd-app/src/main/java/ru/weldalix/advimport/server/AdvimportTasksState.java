package ru.weldalix.advimport.server;

import static ru.weldalix.advimport.server.Constants.METASTORAGE_TYPE;

import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;

/**
 * Хранение статусов выполнения задач на импорт
 * 
 */
@Component
public class AdvimportTasksState
{

    /**
     * название кеша
     */
    public static final String ADVIMPORT_STATE_CACHE = "advimportStateCache";

    private final Logger LOG = LoggerFactory.getLogger(AdvimportTasksState.class);

    @Inject
    MetaStorageService metaStorageService;

    @Inject
    MessageFacade messages;

    @Inject
    I18nUtil i18nUtil;

    /**
     * Хранение состояний выполнения импорта. Ключ - код конфигурации импорта. Значение - true|false: true - продолжать
     * выполнение, false - завершить выполнение.
     */
    private final Map<String, Boolean> activeAdvimportConfigurationState =
            CacheBuilder.newBuilder(ADVIMPORT_STATE_CACHE).<String, Boolean> build().asMap();

    /**
     * Возвращает Map статусов выполнения импорта
     */
    public Map<String, Boolean> getActiveAdvimportConfigurationStateMap()
    {
        return activeAdvimportConfigurationState;
    }

    /**
     * Инициализация импорта
     * 
     * @param code
     *            - код конфигурации импорта
     */
    public void init(String code)
    {
        add(code, true);
    }

    /**
     * Получение признака продолжения выполнения импорта true - продолжать выполнение, false - завершить выполнение;
     * Если код конфигурации не указан, то исполнение продолжается
     * 
     * @param code
     *            код конфигурации импорта
     */
    public boolean isContinueExecution(String code)
    {
        // An empty code or a code with no entry counts as "continue", so imports started without
        // init are never stopped through this map.
        if (!StringUtilities.isEmpty(code) && getActiveAdvimportConfigurationStateMap().containsKey(code))
        {
            // The stored value is the continue flag; stopAdvimport replaces it with false and
            // running imports poll it here.
            return getActiveAdvimportConfigurationStateMap().get(code);
        }
        return true;
    }

    /**
     * Удаление записи об импорте
     * 
     * @param code
     *            код конфигурации импорта
     */
    public void remove(String code)
    {
        if (!StringUtilities.isEmpty(code) && getActiveAdvimportConfigurationStateMap().containsKey(code))
        {
            activeAdvimportConfigurationState.remove(code);
        }
    }

    /**
     * Остановка исполнения импорта
     * 
     * @param code
     *            код конфигурации импорта
     * @return строку с сообщением об ошибке, или пустая строка в случае успеха
     */
    public String stopAdvimport(String code)
    {
        try
        {
            // Called first only to check that the configuration exists; any failure is reported as
            // "does not exist" before the running-state check.
            metaStorageService.get(METASTORAGE_TYPE, code);
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage());
            return messages.getMessage("advimport.AdvImportHelper.stopError",
                code,
                messages.getMessage("advimport.AdvImportHelper.notExist"));
        }
        // Stopping only flips the flag to false; the entry stays until remove is called, so
        // isContinueExecution returns false meanwhile.
        if (!StringUtilities.isEmpty(code) && getActiveAdvimportConfigurationStateMap().containsKey(code))
        {
            add(code, false);

            // An empty string signals success to the caller.
            return "";
        }

        // Reached only when the configuration exists but is not in the map, so the message names
        // it by its localized title.
        ImportConfigContainer cnt =
                (ImportConfigContainer)metaStorageService.get(METASTORAGE_TYPE, code);
        return messages.getMessage("advimport.AdvImportHelper.stopError",
            i18nUtil.getLocalizedTitle(cnt),
            messages.getMessage("advimport.AdvImportHelper.notRunning"));
    }

    /**
     * Добавление информацию о состоянии выполнения импорта
     * 
     * @param code
     *            код конфигурации импорта
     * @param stop
     *            признак продолжения выполнения true - продолжать выполнение, false - завершить выполнение
     */
    private void add(String code, Boolean stop)
    {
        // Empty codes are ignored, so the map never holds an empty key.
        if (!StringUtilities.isEmpty(code))
        {
            activeAdvimportConfigurationState.put(code, stop);
        }
    }
}
