package ru.weldalix.advimport.server.dispatch;

import static ru.weldalix.advimport.server.Constants.ADVIMPORT_CONN_METASTORAGE_TYPE;
import static ru.weldalix.advimport.server.Constants.METASTORAGE_TYPE;
import static ru.weldalix.advimport.server.Constants.SINGLE_KEY;

import com.google.common.collect.Iterables;

import java.util.NoSuchElementException;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.AdvImportUtils;
import ru.weldalix.advimport.server.Validator;
import ru.weldalix.advimport.shared.AdvImportConfigContainer;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.config.Config;
import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.AdvImportConnectionsContainer;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationResponse;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.utils.PredicateUtils;

/**
 * Вспомогательные методы обработчиков действий расширенного импорта
 */
@Component("ru.weldalix.advimport.server.dispatch.HandlerUtils")
public class HandlerUtils
{
    @Inject
    private AdvImportUtils advImportUtils;
    @Inject
    private SpringContext springContext;
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private I18nUtil i18nUtil;
    @Inject
    private MessageFacade messages;

    /**
     * Возвращает подключение по коду
     *
     * @param code код подключения
     */
    public AdvImportConnection getConnection(String code)
    {
        try
        {
            return Iterables.find(getConnections().getConnections(), PredicateUtils.codeEquals(code));
        }
        catch (NoSuchElementException e)
        {
            throw new FxException(messages.getMessage("advimport.AdvImportConnectionNotExistOrOtherType", code), true);
        }
    }

    /**
     * Возвращает хранимые подключения (пустой контейнер, если подключений еще нет)
     */
    public AdvImportConnectionsContainer getConnections()
    {
        return metaStorage.get(ADVIMPORT_CONN_METASTORAGE_TYPE, SINGLE_KEY, new AdvImportConnectionsContainer());
    }

    /**
     * Проверяет и сохраняет конфигурацию импорта с новыми названием и текстом
     *
     * @param cnt сохраняемая конфигурация
     * @param title название конфигурации
     * @param config XML конфигурации импорта
     * @return ответ с сохраненной конфигурацией и её параметрами запуска
     */
    public GetConfigurationResponse saveConfiguration(ImportConfigContainer cnt, String title, String config)
    {
        Config parsed = validateConfiguration(config);
        i18nUtil.updateI18nObjectTitle(cnt, title);
        cnt.setConfigContainer(new AdvImportConfigContainer(config));
        cnt.setParameters(parsed.getGuiParameters());
        metaStorage.save(cnt, METASTORAGE_TYPE, cnt.getUUID());
        return new GetConfigurationResponse(cnt);
    }

    /**
     * Проверяет конфигурацию импорта: разбор XML по схеме и проверку настроек. Ошибки
     * выбрасываются исключением.
     *
     * @param config XML конфигурации импорта
     * @return разобранная конфигурация
     */
    public Config validateConfiguration(String config)
    {
        Config parsed = advImportUtils.parseConfig(config);
        springContext.getBean(Validator.class).validate(parsed);
        return parsed;
    }
}
