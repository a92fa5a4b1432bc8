package ru.weldalix.core.server.autorize;

import java.util.Collection;
import java.util.Map;

/**
 * Перехватчик проверок прав.
 */
public interface AuthorizationServiceInterceptor
{
    /**
     * Если возможно, то дополняет/изменяет переданные параметры скрипта.
     */
    void customizeBindings(Map<String, Object> bindings, AuthorizationContext context);

    /**
     * Если возможно, то изменяет/дополняет переданный контекст и возвращает его.
     */
    AuthorizationContext intercept(AuthorizationContext context);

    /**
     * Если возможно, то проверяет наличие/отсутствие некоторых прав вне зависимости от пользователя... и возвращает
     * только те права, наличие которых требуется проверять
     */
    Collection<String> intercept(AuthorizationContext context, Collection<String> permissions);

    /**
     * Интерсептор может не участвовать в авторизации
     */
    boolean isPossible(AuthorizationContext context);
}
