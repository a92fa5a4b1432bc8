package ru.weldalix.core.server.autorize;

import java.util.Collection;
import java.util.concurrent.Callable;

import org.springframework.security.core.Authentication;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Управление авторизацией для кода
 */
public interface AuthorizationRunnerService
{
    /**
     * Выполнение в рамках заданных прав доступа
     *
     * @param authentication - авторизационные данные
     * @param callable - выполняемый код
     * @return - возвращаемое значение
     */
    <V> V callAs(Authentication authentication, Callable<V> callable);

    /**
     * Выполнение в рамках прав суперпользователя
     *
     * @param superUser
     *            - пользователь
     * @param credentials
     *            - пароль
     * @param callable
     *            - выполняемый код
     * @return - возвращаемое значение
     */
    <V> V callAsSuperUser(String superUser, String credentials, Callable<V> callable);

    /**
     * Выполнение без применения проверки прав доступа
     *
     * @param callable - выполняемый код
     * @return результат выполнения кода
     */
    <T> T callWithAllPermission(Callable<T> callable);

    /**
     * Выполнение с установками прав доступа
     *
     * @param gp - разрешения
     * @param callable - выполняемый код
     * @return результат выполнения кода
     */
    <T> T callWithGrantedPermission(GrantedPermission gp, Callable<T> callable);

    /**
     * Выполнение с установленными правами доступа.
     *
     * @param gps группы правил
     * @param callable callback
     * @return результат выполнения кода
     */
    <T> T callWithGrantedPermissions(Iterable<GrantedPermission> gps, final Callable<T> callable);

    /**
     * Выполнение в рамках заданных прав доступа
     *
     * @param authentication
     *            - авторизационные данные
     * @param runnable
     *            - выполняемый код
     */
    void runAs(Authentication authentication, Runnable runnable);

    /**
     * Выполнение в рамках прав суперпользователя
     *
     * @param superUser
     *            - пользователь
     * @param credentials
     *            - пароль
     * @param runnable
     *            - выполняемый код
     */
    void runAsSuperUser(String superUser, String credentials, Runnable runnable);

    /**
     * Выполнение без применения проверки прав доступа
     */
    void runWithAllPermission(Runnable runnable);

    /**
     * Выполнение с установками прав доступа
     *
     * @param metaClass
     *            - мета-сущность
     * @param permissions
     *            - доступные операции
     * @param runnable
     *            - выполняемый
     */
    void runWithGrantedPermission(ClassFqn metaClass, Collection<String> permissions, Runnable runnable);

    /**
     * Выполнение с установками прав доступа
     *
     * @param metaClass
     *            - мета-сущность
     * @param runnable
     *            - выполняемый
     * @param permissions
     *            - доступные операции
     */
    void runWithGrantedPermission(ClassFqn metaClass, Runnable runnable, String... permissions);

    /**
     * Выполнение с установками прав доступа
     *
     * @param gp
     *            - установки прав
     * @param runnable
     *            - выполняемый код
     */
    void runWithGrantedPermission(GrantedPermission gp, Runnable runnable);

    /**
     * Выполнить с заданными правами.
     */
    void runWithGrantedPermissions(Iterable<GrantedPermission> gps, final Runnable runnable);

    /**
     * <p>
     * Временное, на период выполнения <code>callback</code>, снятие контекста авторизации из тек. потока.</p>
     *
     * @param callback замещаемый код
     * @return результат вызова кода
     */
    <T> T suspendCall(Callable<T> callback);

    /**
     * <p>
     * Вариант без возвращаемого значения.</p>
     *
     * @see #suspendCall(Callable)
     * @param callback - код
     */
    void suspendRun(final Runnable callback);
}
