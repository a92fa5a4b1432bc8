/*
 * Runs the login validation of SetEmployeeLoginOperation with "admin" as the new login, once with
 * case-sensitive logins and once without, and expects exactly one error each time. Every
 * collaborator is set on the operation's fields: the superuser service reports only "admin" as a
 * superuser, messages echo their codes, and the DAO proxy answers with an empty list. Errors reach
 * the test through the context proxy, whose addError appends its first argument to the list of the
 * current iteration.
 */
package ru.weldalix.core.server.bo.bop;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.sec.server.employee.EmployeeLoginService;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;

/**
 * Проверка логина сотрудника при его установке
 */
public class SetEmployeeLoginOperationTest
{
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, final Object result, final List<Object> errors)
    {
        // Every method with a non-primitive return type answers with the given result; void counts
        // as primitive, so void methods such as addError return null.
        return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler()
        {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                if ("addError".equals(method.getName()))
                {
                    // Only stubs that receive addError need a non-null errors list; the attribute
                    // and DAO stubs get null.
                    errors.add(args[0]);
                }
                return method.getReturnType().isPrimitive() ? null : result;
            }
        });
    }

    /**
     * Логин, совпадающий с именем суперпользователя, запрещен и при нечувствительных к регистру логинах
     */
    @Test
    @SuppressWarnings("unchecked")
    public void superUserLoginForbiddenInBothModes()
    {
        // The loop variable is final so the anonymous service below can capture it; a new
        // operation and error list are built per mode so errors do not add up across iterations.
        for (final boolean caseSensitive : new boolean[] {true, false})
        {
            List<Object> errors = new ArrayList<Object>();
            SetEmployeeLoginOperation<Employee> operation = new SetEmployeeLoginOperation<Employee>()
            {
                @Override
                protected Attribute getAttribute(AtomOperationContext<IHasObjectBOContext<Employee>> ctx)
                {
                    // Every non-primitive getter of this attribute answers "login".
                    return stub(Attribute.class, "login", null);
                }
            };
            operation.employeeLoginService = new EmployeeLoginService()
            {
                @Override
                public boolean isLoginCaseSensitive()
                {
                    return caseSensitive;
                }
            };
            operation.superUserDetailsService = new SuperUserDetailsService()
            {
                @Override
                public boolean hasSuperUser(String login)
                {
                    // Only the exact string "admin" counts as a superuser login here.
                    return "admin".equals(login);
                }
            };
            operation.messages = new MessageFacade()
            {
                @Override
                public String getMessage(String code)
                {
                    // Returning the code keeps message building independent of any resource
                    // bundle.
                    return code;
                }

                @Override
                public String getMessage(String code, Object... args)
                {
                    return code;
                }
            };
            // Any non-primitive DAO call answers with an empty employee list.
            operation.dao = stub(EmployeeDao.class, new ArrayList<Employee>(), null);
            // The context carries the attribute code "login" and the proxy that collects errors.
            AtomOperationContext<IHasObjectBOContext<Employee>> ctx = new AtomOperationContext<>("login",
                    stub(IHasObjectBOContext.class, null, errors), null);

            operation.validate(ctx, null, "admin");
            // The message names the mode, so a failure shows which of the two iterations broke.
            assertEquals("caseSensitive=" + caseSensitive, 1, errors.size());
        }
    }
}
