package ru.weldalix.core.server;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 *   Бин для доступа к ключам конфигурации
 */
@Component
public class ConfigurationProperties
{
    // Базовый URL
    @Value("${baseurl}")
    String baseUrl;
    /**
     * Максимальное количество комментариев у объекта
     */
    @Value("${bo.maxCommentsAmount:0}")
    long maxCommentsAmount;

    /**
     * Параметр, задаёт число дней перед удалением записи аудита с типом 'Ошибка при выполнении условий'
     */
    @Value("${history.actionConditionsError.daysToExpire:-1}")
    long actionConditionsErrorClearPeriod;

    /**
     * Возвращает значение параметра настройки числа дней перед удалением записи аудита с типом 'Ошибка при выполнении
     * условий'
     */
    public long getActionConditionsErrorClearPeriod()
    {
        // Defaults to -1 when the key is not configured.
        return actionConditionsErrorClearPeriod;
    }

    /**
     * Базовый URL
     */
    public String getBaseUrl()
    {
        // There is no default, so the baseurl key must be present or the bean fails to initialise.
        return baseUrl;
    }

    public long getMaxCommentsAmount()
    {
        // Defaults to 0 when the key is not configured.
        return maxCommentsAmount;
    }

    public void setActionConditionsErrorClearPeriod(long days)
    {
        actionConditionsErrorClearPeriod = days;
    }

    /**
     * Базовый URL
     */
    public void setBaseUrl(String baseurl)
    {
        baseUrl = baseurl;
    }

    public void setMaxCommentsAmount(long maxCommentsAmount)
    {
        this.maxCommentsAmount = maxCommentsAmount;
    }
}
