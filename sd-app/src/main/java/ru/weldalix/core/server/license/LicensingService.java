package ru.weldalix.core.server.license;

import java.io.InputStream;
import java.util.Collection;
import java.util.Set;

import org.springframework.security.core.Authentication;

import ru.weldalix.core.server.license.conf.AbstractLicenseGroup;
import ru.weldalix.core.shared.licensing.policy.LicensingPolicy;
import ru.weldalix.core.shared.licensing.policy.MetaClassPolicy;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сервис, позволяющий проверять лицензии на модули
 */
public interface LicensingService
{
    /**
     * Проверяет типы на доступность в лицензиях.
     */
    String checkAllowedClassesCodes();

    /**
     * Возвращает коллекцию кодов лицензируемых классов.
     * @param licenses Доступные лицензии
     */
    Set<String> getLicensedClasses(Set<String> licenses);

    /**
     * Возвращает лицензионную группу по коду
     */
    AbstractLicenseGroup getLicenseGroup(String code);

    /**
     * Возвращает коллекцию доступных лицензийных групп
     */
    Collection<AbstractLicenseGroup> getLicenseGroups();

    /**
     * Получает параметр лицензии по имени {@code paramName}
     */
    String getLicenseParam(String paramName);

    /**
     * Получение списка лицензий, дающий доступ к классу {@code clazz}
     */
    Collection<String> getLicenses(ClassFqn clazz);

    /**
     * Получение максимально допустимого количества сессий для контекста <code>authentication</code>
     */
    int getMaximumSessions(Authentication authentication, int defaultMaximumSessions);

    /**
     * Получение полиси лицензирования для класса <code>classFqn</code> или одного из его родительских классов,
     * если полиси отсутствует для переданного <code>classFqn</code>
     */
    MetaClassPolicy getMetaClassPolicy(ClassFqn classFqn);

    /**
     * Возвращает модули системы
     */
    String getModules();

    /**
     * Возвращает полинси лицензирования системы.
     */
    LicensingPolicy getPolicy();

    /**
     * Проверка наличия модуля в лицензии
     */
    boolean hasModule(String module);

    /**
     * Возвращает {@code true} при настроенных расширенных воркфлоу
     */
    boolean isExtendedWorkflow();

    /**
     * true, если указатель на лицензию находится в списопе соответствий, в иначе false.
     */
    boolean isLicensed(Set<String> employeeLicenses, ClassFqn classFqn);

    /**
     * Перечитывает текущий файл лицензий.
     */
    void reload();

    /**
     * Вызов переинициализации на других узлах.
     */
    void reloadOtherNodes();

    /**
     * Проверка строки на возможность десериализации в объект лицензии.
     */
    void throwExceptionIfNotDeserializable(String value);

    /**
     * Проверяет файл лицензии. Если валидация пройдена меняет хранимую и переданную лицензии на прошедшую проверку.
     * Проверка файла лицензии. Если имеются ошибки выбрасывается эксепшн
     */
    void verify(byte[] licenseFileData);
    
    /**
     * Проверяет файл лицензии. Если валидация пройдена меняет хранимую и переданную лицензии на прошедшую проверку.
     * Проверка файла лицензии. Если имеются ошибки выбрасывается эксепшн
     */
    void verify(InputStream licenseFileStream);
}
