/*
 * Integration tests that manage script modules through Groovy snippets run by exec on a server
 * after login. Each test adds a module with the dispatch action and defines hello() returning 42.
 * It then tries to delete the module. An ordinary module is gone from the modules binding
 * afterwards. A module added with superUserWritable false survives the delete attempt and still
 * answers 42.
 */
package ru.weldalix.metainfo.server.spi.dispatch.script;

import static org.junit.Assert.assertEquals;
import static ru.weldalix.core.server.eventaction.EventActionIT.exec;

import java.io.IOException;

import org.junit.Test;

import ru.weldalix.core.server.dispatch.CoreRootDispatchIT;

/**
 * Модули сценариев на сервере сборки (см. {@link CoreRootDispatchIT}): удаленный модуль больше не вызывается из
 * консоли
 */
public class ScriptModuleIT
{
    /**
     * Prefix of a Groovy expression that fetches the Dispatch bean and starts a new action from
     * the script dispatch package. Callers append the action class name, its arguments and two
     * closing parentheses: one for the constructor and one for execute.
     */
    private static final String D = "beanFactory.getBean(net.customware.gwt.dispatch.server.Dispatch).execute(new "
            + "ru.weldalix.metainfo.shared.dispatch2.script.";

    @Test
    public void deletedModuleIsNotCalled() throws IOException
    {
        // Each test logs in itself, so either test can run alone.
        new CoreRootDispatchIT().login();
        // The timestamp suffix keeps module codes unique between runs, so a module left by an
        // earlier run does not collide with this one.
        String code = "itModule" + System.currentTimeMillis();
        exec("def p = new ru.weldalix.common.shared.utils.MapProperties(); p.setProperty('code', '" + code + "'); "
                + "p.setProperty('script', 'def hello() { return 42 }'); " + D + "AddScriptModuleAction(p)); "
                + "return 'ok'");
        // exec returns the script result as text, so the expected value is the string "42".
        assertEquals("42", exec("return modules." + code + ".hello()"));
        exec(D + "DeleteScriptModuleAction('" + code + "')); return 'ok'");
        // After deletion the code must no longer be a key of the modules binding.
        assertEquals("false", exec("return modules.containsKey('" + code + "')"));
    }

    /**
     * Модуль, закрытый для записи суперпользователями, суперпользователь не удаляет, как и не изменяет
     */
    @Test
    public void moduleNotWritableBySuperuserIsNotDeleted() throws IOException
    {
        new CoreRootDispatchIT().login();
        String code = "itLocked" + System.currentTimeMillis();
        exec("def p = new ru.weldalix.common.shared.utils.MapProperties(); p.setProperty('code', '" + code + "'); "
                + "p.setProperty('script', 'def hello() { return 42 }'); p.setProperty('superUserWritable', false); "
                + D + "AddScriptModuleAction(p)); return 'ok'");
        // The delete is wrapped in try/catch inside the script, so a refused deletion comes back
        // as the string "refused" instead of making exec fail.
        assertEquals("refused", exec("try { " + D + "DeleteScriptModuleAction('" + code + "')); return 'deleted' } "
                + "catch (e) { return 'refused' }"));
        // The module still answers after the refused delete, so it stayed loaded.
        assertEquals("42", exec("return modules." + code + ".hello()"));
    }
}
