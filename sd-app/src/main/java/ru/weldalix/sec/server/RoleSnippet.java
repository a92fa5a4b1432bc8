package ru.weldalix.sec.server;

import java.util.Collection;

import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.eventaction.EventActionContext;
import ru.weldalix.core.shared.filters.IObjectFilter;

/**
 * Интерфейс для сниппета роли
 */
public interface RoleSnippet
{

    /**
     * Возвращает список сотрудников, относящихся к роли
     * @param ctx - контекст ЕД
     * @return - список сотрудников
     */
    Collection<String> getEmployees(EventActionContext ctx);

    /**
     * Возвращает список сотрудников, относящихся к роли для переданного объекта
     * 
     * @param object
     *            - объект, для которого происходит выборка сотрудников
     * @return - список сотрудников
     */
    Collection<String> getEmployees(Object object);

    /**
     * Возвращает фильтр показа
     * @param employee - текущий сотрудник
     * @return - фильтр
     */
    IObjectFilter getListFilter(Employee employee);

    /**
     * Проверяет наличие роли у сотрудника с учетом контекста авторизации
     * @param person - сотрудник, для которого проверяется наличие роли
     * @param authorizationContext  - контекст авторизации
     * @return true - если для переданного сотрудника присутствует роль, false - иначе
     */
    boolean hasRole(Employee person, AuthorizationContext authorizationContext);

    /**
     * Признак "медленной" реализации роли
     * @return - true, если реализация медленная, false иначе
     */
    boolean isSlow();
}
