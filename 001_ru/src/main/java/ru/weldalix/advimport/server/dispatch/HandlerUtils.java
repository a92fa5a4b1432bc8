package ru.weldalix.advimport.server.dispatch;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.AdvImportUtils;
import ru.weldalix.advimport.server.Validator;
import ru.weldalix.core.server.SpringContext;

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

    /**
     * Проверяет конфигурацию импорта: разбор XML по схеме и проверку настроек. Ошибки
     * выбрасываются исключением.
     *
     * @param config XML конфигурации импорта
     */
    public void validateConfiguration(String config)
    {
        springContext.getBean(Validator.class).validate(advImportUtils.parseConfig(config));
    }
}
