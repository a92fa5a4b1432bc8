package ru.weldalix.core.server.autorize;

import javax.annotation.CheckForNull;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контекст проверки прав: объект, его класс, начальные значения атрибутов и кэш вычисленных прав.
 */
public interface AuthorizationContext extends IProperties
{
    /**
     * @return класс объекта проверки
     */
    ClassFqn getFqn();

    /**
     * @return начальные значения атрибутов объекта
     */
    @CheckForNull
    IProperties getInitialValues();

    /**
     * @return объект проверки прав
     */
    @CheckForNull
    Object getObject();

    /**
     * @return объект субъекта авторизации до изменения
     */
    @CheckForNull
    DtObject getOldSubject();

    /**
     * @return родительский контекст
     */
    @CheckForNull
    AuthorizationContext getParent();

    /**
     * @return закэшированное значение права, null если значение не закэшировано
     */
    @CheckForNull
    Boolean getPermission(String permission);

    /**
     * @return включен ли кэш прав в контексте
     */
    boolean isPermissionsCacheEnabled();

    /**
     * Сохранить значение права в кэше контекста
     */
    void setPermission(String permission, boolean value);
}
