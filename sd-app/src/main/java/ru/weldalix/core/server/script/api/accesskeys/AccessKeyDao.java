package ru.weldalix.core.server.script.api.accesskeys;

/**
 * Dao-слой для {@link AccessKey}
 *
 */
public interface AccessKeyDao
{
    /**
     * Удаляет access key
     * @param accessKey access key
     */
    void delete(AccessKey accessKey);
    /**
     * Удаляет access key по его uuid, если такой существует
     * @param uuid access key uuid
     */
    void delete(String uuid);
    /**
     * Удаление просроченных КК
     */
    void deleteExpiredAccessKeys();
    /**
     * Получает access key
     * @param uuid access key uuid
     * @return access key
     */
    AccessKey get(String uuid);
    /**
     * Получает access key, проверяет его срок действия,
     * удаляет в случае, если тип access key'я - одноразовый
     * @param uuid access key uuid
     * @return access key
     */
    AccessKey obtain(String uuid);
    /**
     * Сохраняет access key
     * @param accessKey access key
     * @return сохраненный access key
     */
    AccessKey save(AccessKey accessKey);
    /**
     * Обновляет access key
     * @param accessKey access key
     * @return обновленный access key
     */
    AccessKey update(AccessKey accessKey);
}
