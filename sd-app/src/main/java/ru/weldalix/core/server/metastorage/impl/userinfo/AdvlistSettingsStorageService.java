package ru.weldalix.core.server.metastorage.impl.userinfo;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.core.server.metastorage.AbstractStorageService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 * Доступ к метаданным
 */
public interface AdvlistSettingsStorageService
        extends AbstractStorageService<AdvlistSettingsStorageValue, AdvlistSettingsStorageValueDao>
{
    /** Извлечение настроек списка по идентификатору
     * @param id идентификатор
     * @return настройки
     */
    public AdvlistSettings get(long id);

    /**
     * Looks up settings by id within a given list key and class.
     */
    public AdvlistSettings get(long id, String key, ClassFqn classFqn);

    /**
     * Получить список сохраненных настроек
     * @param key - ключ списка
     * @param classFqn - класс списка
     */
    public Collection<AdvlistSettings> get(String key, ClassFqn classFqn);

    /**
     * Narrows the lookup for a list to one owner, identified by the owner's key and class.
     */
    public Collection<AdvlistSettings> get(String ownerKey, ClassFqn ownerClassFqn, String key, ClassFqn classFqn);

    /**
     * Извлечь настройки для определенного пользователя
     *
     * @param userLogin Логин пользователя
     * @param key Код списка
     * @param classFqn Класс списка
     */
    public AdvlistSettings getActive(String userLogin, String key, ClassFqn classFqn);

    /**
     * Извлечь настройки для текущего пользователя
     *
     * @param key Код списка
     * @param classFqn Класс списка
     */
    public AdvlistSettings getActiveForCurrentUser(String key, ClassFqn classFqn);

    /**
     * Returns the settings shared for the given list keys within a class.
     */
    public Collection<AdvlistSettings> getCommon(Collection<String> keys, ClassFqn classFqn);

    /**
     * Same as the two-argument form, but for the named user rather than the current one.
     */
    public Collection<AdvlistSettings> getCommon(Collection<String> keys, ClassFqn classFqn, String userLogin);

    /**
     * Получение id настроек по умолчанию для пользователя данного класса и списка
     *
     * @param key - ключ списка
     * @param userLogin - логин пользователя
     * @param classFqn - класс
     * @return - id настроек по умолчанию
     */
    public long getDefault(String key, String userLogin, ClassFqn classFqn);

    /**
     * Returns the settings in the class whose author is the current user.
     */
    public Collection<AdvlistSettings> getForCurrentUserIsAutor(ClassFqn classFqn);

    public Collection<AdvlistSettings> getForCurrentUserIsAutor(ClassFqn classFqn, String key,
            ClassFqn ownerClassFqn);

    /**
     * Returns every settings entry belonging to one owner.
     */
    public Collection<AdvlistSettings> getForOwner(String owner);

    /** удаление настроек списка по идентификатору
     * @param id id настроек списка
     */
    public void remove(long id);

    /**
     * Удаление настроек по id для текущего пользователя
     *
     * @param id id настроек
     */
    public void removeUserSettings(long id);

    /**
     * Clears the current user's active choice for this list.
     */
    public void resetActiveSettingsForCurrentUser(String key, ClassFqn classFqn);

    /**
     * @param settings настройки списка
     * @param keys ключ
     * @param id номер
     * @param classFqn класс
     * @return id
     */
    public long save(AdvlistSettings settings, Set<String> keys, long id, @Nullable ClassFqn classFqn);

    /**
     * Marks settings as active or inactive for the current user; isDefaultForCombo may be null.
     */
    public void setActiveForCurrentUser(long id, String key, boolean active, boolean overrideUserActions,
            @Nullable Boolean isDefaultForCombo, ClassFqn classFqn);

    /**
     * Same as setActiveForCurrentUser, but for the user with the given login.
     */
    public void setActiveForUser(long id, String key, String userLogin, boolean active, boolean overrideUserActions,
            @Nullable Boolean isDefaultForCombo, ClassFqn classFqn);

    /**
     * Записать значение default
     * @param key - ключ списка
     * @param userLogin - логин пользователя
     * @param classFqn - CN класса
     * @param id - id значения из хранилища
     * @param overrideUserSettings -  флаг записи настроек
     */
    public void setDefault(String key, String userLogin, ClassFqn classFqn, long id,
            boolean overrideUserSettings);
}
