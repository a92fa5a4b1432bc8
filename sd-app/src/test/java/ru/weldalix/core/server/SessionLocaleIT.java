/*
 * Checks, on a running build server, the locale kept in the session and the one used by requests.
 * It logs in through CoreRootDispatchIT and runs console scripts via EventActionIT.exec. The
 * user's language is switched by dispatching a save of personal settings. Russian is restored in a
 * finally block, so the user keeps the default for later tests.
 */
package ru.weldalix.core.server;

import static org.junit.Assert.assertEquals;
import static ru.weldalix.core.server.eventaction.EventActionIT.exec;

import java.io.IOException;

import org.junit.Test;

import ru.weldalix.core.server.dispatch.CoreRootDispatchIT;

/**
 * Язык пользователя на сервере сборки (см. {@link CoreRootDispatchIT}): сессия получает его при входе (без настроек -
 * русский) и при сохранении персональных настроек, запросы выполняются в нем, метаинформация страницы - на нем
 */
public class SessionLocaleIT
{
    /**
     * Script reading the session attribute under LocaleUtils.KEY; scope 1 is the session scope of
     * Spring's RequestAttributes.
     */
    private static final String SESSION_LOCALE = "return org.springframework.web.context.request.RequestContextHolder"
            + ".currentRequestAttributes().getAttribute(ru.weldalix.core.server.LocaleUtils.KEY, 1).toString()";

    /**
     * Script template: %s is the language code given to PersonalSettings; the script returns 'ok'
     * so exec always gets a string back.
     */
    private static final String SAVE = "beanFactory.getBean(net.customware.gwt.dispatch.server.Dispatch).execute(new "
            + "ru.weldalix.core.shared.dispatch.SaveCurrentUserPersonalSettingsAction(new "
            + "ru.weldalix.core.shared.personalsettings.PersonalSettings(null, null, '%s'))); return 'ok'";

    @Test
    public void sessionTakesUserLanguage() throws IOException
    {
        new CoreRootDispatchIT().login();
        assertEquals("ru", exec(SESSION_LOCALE));
        // The page metainfo contains a Russian phrase, which shows it was built in Russian.
        assertEquals("true", exec("return beanFactory.getBean(ru.weldalix.metainfo.server.pageinfo."
                + "PageMetaInfoContentProvider).getContent().getValue().contains('Системные атрибуты')"));
        exec(String.format(SAVE, "en"));
        try
        {
            // After saving "en", the locale of the next request is English.
            assertEquals("en", exec("return org.springframework.context.i18n.LocaleContextHolder.getLocale()"
                    + ".toString()"));
        }
        finally
        {
            // Runs even if the assertion fails, so the user is reset to Russian.
            exec(String.format(SAVE, "ru"));
        }
    }
}
