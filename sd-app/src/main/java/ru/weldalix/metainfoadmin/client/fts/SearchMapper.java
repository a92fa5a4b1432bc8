package ru.weldalix.metainfoadmin.client.fts;

import java.util.Set;

import ru.weldalix.common.shared.utils.Color;

/**
 * Маппер для конфигурирования полнотекстового поиска
 */
public interface SearchMapper
{
    /**
     * Получения списка значений{@link SearchSetting#getSearchAnalyzer()}
     * @return {@link SearchSetting#getSearchAnalyzer()}
     */
    Set<String> getAnalyzers();
    /**
     * Получение текста для значения{@link SearchSetting#getSearchAnalyzer()}
     * @param value {@link SearchSetting#getSearchAnalyzer()}
     * @return текст
     */
    String getAnalyzerText(String value);
    
    /**
     * Получение цвета для значения{@link SearchSetting#getSearchBoost()}
     * @param value {@link SearchSetting#getSearchBoost()}
     * @return цвет
     */
    Color getBoostColor(Float value);
    /**
     * Получение характеристики для значения{@link SearchSetting#getSearchBoost()}
     * @param value {@link SearchSetting#getSearchBoost()}
     * @return  характеристика
     */
    String getBoostText(Float value);
    /**
     * Получения списка значений{@link SearchSetting#getSearchBoost()}
     * @return {@link SearchSetting#getSearchBoost()}
     */
    Set<Float> getBosts();
}
