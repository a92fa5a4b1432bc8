package ru.weldalix.core.server.advlist.export;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.infinispan.CacheImpl;
import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.criteria.DtoCriteria;

@Component
@Singleton
public class ExportListFeaturesRegistry
{
/**
 * Кэш для хранения картежей, связывающих UUID веб-сервиса и экспортируемый критерий и набор атрибутов.
 */
@Inject
@Named("advlistexportCache")
private CacheImpl<Object, Object> cache;

/**
 * Префикс для ключа, по которому в кэше хранится UUID веб-сервиса и критерий экспорта.
 */
private static final String ITEM_PREFIX_UIID = "uuid_";

/**
 * Префикс для ключа, по которому в кэше хранится UUID веб-сервиса и атрибуты экспорта.
 */
private static final String ITEM_PREFIX_PROPS = "props_";

/**
 * Добавление картежа в реестр для хранения критерия и набора выгружаемых атрибутов.
 *
 * @param uuid - уникальный идентификатор веб-сервиса
 * @param criteria - критерий для поиска выгружаемых данных
 * @param prop - атрибуты выгружаемых данных в xls-файле
 */
public void addCriteria(String uuid, DtoCriteria criteria, Map<String, String> prop) {
    // Criteria and properties go in as two separate entries under different prefixes, so a reader
    // may find one without the other; after removeCriteriaAndProperties both getters return null.
    cache.put(ITEM_PREFIX_UIID + uuid, criteria);
    cache.put(ITEM_PREFIX_PROPS + uuid, prop);
}
/**
 * Метод для очистки кэша.
 */
public void clearHandlers()
{
    // Clears the whole advlistexportCache, dropping every pending export, not only one uuid.
    cache.clear();
}
/**
 * Позволяет получить ранее сохраненный критерий для экспорта.
 *
 * @param uuid - уникальный идентификатор веб-сервиса
 * @return - критерий для экспортируемых данных
 */
public DtoCriteria getCriteria(String uuid) {
    // Returns null when nothing was stored for this uuid or the entry was removed.
    return (DtoCriteria)cache.get(ITEM_PREFIX_UIID + uuid);
}
/**
 * Позволяет получить ранее сохраненный набор атрибутов для экспорта.
 *
 * @param uuid - уникальный идентификатор веб-сервиса
 * @return - набор выгружаемых атрибутов в xls-файле
 */
@SuppressWarnings("unchecked")
public  Map<String, String> getProperties(String uuid) {
    return (Map<String, String>) cache.get(ITEM_PREFIX_PROPS + uuid);
}
/**
 * Удаляет ранее добавленную запись с критерием и набором атрибутов экспорта.
 *
 * @param uuid - уникальный идентификатор веб-сервиса
 */
public void removeCriteriaAndProperties(String uuid) {
    // Both keys must be removed together so no orphaned properties entry stays in the cache for a
    // uuid.
    cache.remove(ITEM_PREFIX_UIID + uuid);
    cache.remove(ITEM_PREFIX_PROPS + uuid);
}
}
