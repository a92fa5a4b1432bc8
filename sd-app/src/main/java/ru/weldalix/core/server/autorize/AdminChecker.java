/*
 * Lets static code demand ROLE_ADMIN: check calls executeCheck on the Spring bean, whose empty
 * body runs only when the PreAuthorize rule passes.
 */
package ru.weldalix.core.server.autorize;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;

@Component
public class AdminChecker
{
    private static volatile AdminChecker checker;

    public static void check()
    {
        getChecker().executeCheck();
    }

    public static AdminChecker getChecker()
    {
        if(checker == null)
        {
            // The bean from the context is the proxied instance, which is where Spring applies the
            // PreAuthorize check.
            checker = SpringContext.getInstance().getBean(AdminChecker.class);
        }
        return checker;
    }

    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public void executeCheck()
    {
    }
}
