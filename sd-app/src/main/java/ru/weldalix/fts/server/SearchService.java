package ru.weldalix.fts.server;

import java.util.List;
import java.util.Set;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.fts.server.lucene.SingleSearchResult;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сервис по работе с поиском
 */
public interface SearchService
{
    /**
     * Нет лимита по количеству выводимых результатов
     */
    int NO_MAX_RESULTS = -1;
    /**
     * Максимальное количество выводимых результатов по умолчанию
     */
    int DEFAULT_MAX_RESULTS = 100;

    /**
     * Добавить переданный объект в индекс поиска
     * @param obj объект поиска
     */
    void addToIndex(IHasMetaInfo obj);

    /**
     * Удаление переданного объекта из индекса поиска
     * @param obj - объект поиска
     */
    void delFromIndex(IHasMetaInfo obj);

    /**
     * Проверяется находится ли данный класс в процессе переиндексации
     * @param metaClass - необходимый класс
     */
    public boolean isReindexing(ClassFqn metaClass);

    /**
     * Переиндексация всех проиндексированных объектов данного класса
     */
    void reindex(ClassFqn metaClass);

    /**
     * Переиндексация всех проиндексированных объектов
     */
    void reindexAll();

    /**
     * поиск по тексту
     */
    List<SingleSearchResult> search(String text);

    /**
     * поиск по запросу
     */
    List<SingleSearchResult> search(Filters.Filter filter);

    /**
     * Поиск по тексту с ограничением количества результатов
     */
    List<SingleSearchResult> search(String text, int resCount);

    /**
     * Поиск по запросу с ограничением количества результатов
     */
    List<SingleSearchResult> search(Filters.Filter filter, int resCount);

    /**
     * Поиск по запросу с ограничением количества результатов и набором кодов атрибутов
     */
    List<SingleSearchResult> search(Filters.Filter filter, int resCount, Set<String> codesOfAttributesWithoutDeleteFilter);
}
