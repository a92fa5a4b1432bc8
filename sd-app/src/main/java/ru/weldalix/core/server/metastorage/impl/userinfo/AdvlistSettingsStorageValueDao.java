package ru.weldalix.core.server.metastorage.impl.userinfo;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.core.server.metastorage.impl.AbstractStorageValueDao;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 *
 * Работа с {@link AdvlistSettingsStorageValue}
 */
public interface AdvlistSettingsStorageValueDao
        extends AbstractStorageValueDao<AdvlistSettingsStorageValue>
{
    /**
     * Получает значение для настройки расширенной фильтрации
     */
    Collection<AdvlistSettingsStorageValue> get(ClassFqn fqn, String authorUuid);

    /**
     * Получает значение для настройки расширенной фильтрации
     *
     * @param id ид настройки данных
     */
    AdvlistSettingsStorageValue get(long id);

    /**
     * Получает id активной у пользователя настройки.
     *
     * @param userUuid - uuid пользователя
     * @param contentUuid - uuid контента.
     * @param cardFqn - fqn класса карточки.
     *
     * @return если 0, настроек по умолчанию нет.
     */
    long getActiveSettingsId(String userUuid, String contentUuid, ClassFqn cardFqn);

    /**
     * Возвращает общую для указанной коллекции uuid(ов) настройку
     *
     */
    Collection<AdvlistSettingsStorageValue> getCommonSettings(Collection<String> uuids,
            ClassFqn fqn);

    /**
     * Получает id настройки по умолчанию или записи об отказе от настройки.
     *
     * @return если 0, настройка по умолчанию - отказ
     */
    long getDefaultSettingsId(String ownerUuid, String contentUuid, ClassFqn cardFqn);

    /**
     * Получение настройек расширенной фильтрации по владельцу набора колонок
     */
    Collection<AdvlistSettingsStorageValue> getSettingsForOwner(String ownerUuid);

    /**
     * Получает объект флагов активности и доступности для выбора для настройки.
     */
    UserAdvlistSettings getUserAdvlistSettings(String ownerUuid, long settingsId, String contentUuid,
            ClassFqn cardFqn);

    /**
     * Получает список пользовательских флагав активности и доступности для выбора для настройки.
     */
    Map<Long, UserAdvlistSettings> getUserAdvlistSettings(String ownerUuid, Collection<Long> settingsId,
            String contentUuid, ClassFqn cardFqn);

    /**
     * Возвращает активные настройки для всех пользователей, кроме указанного.
     */
    Collection<UserAdvlistSettings> getUserAdvlistSettingsExceptUser(long settingsId, String userUuid);

    /**
     * Удаление настройки
     *
     * @param configId - id настройки
     */
    void removeSettings(long configId);

    /**
     * Удаляет связь настроек с пользователями.
     *
     * @param settingsId - id настройки
     */
    void removeUserSettings(long settingsId);

    /**
     * Удаляет связь настроек и указанного пользователя.
     */
    void removeUserSettings(String ownerUuid, String contentUuid, long settingsId, ClassFqn cardFqn);

    /**
     * Сбрасывает настройку списка (расширенной фильтрации) данного пользователя для данного
     * контента.
     */
    void resetActiveSettingsForUser(String userUuid, String contentUuid, ClassFqn cardFqn);

    /**
     * Сохраняет настройки/фильтры для списка/расширенной фильтрации
     */
    long save(String value, Set<String> ownerUuids, String authorUuid, long key, @Nullable ClassFqn fqn);

    /**
     * Сохраняет флаги активности и доступности для выбора для настройки.
     */
    void save(UserAdvlistSettings userSettings);

    /**
     * Устанавливает настройку списка (расширенной фильтрации) для данного пользователя для данного контента.
     *
     * @param active - активность для пользоваля
     * @param selectable - Можно ли использовать данную настройку,
     * @param isDefault - будет ли данная настройка по умолчанию для пользователя
     */
    void setActiveSettingsForUser(long id, String userUuid, String contentUuid,
            boolean active, boolean selectable, @Nullable Boolean isDefault,
            ClassFqn cardFqn);
}
