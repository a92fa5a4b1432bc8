/*
 * Checks that TabHeaderSettingsPresenter.validate refuses a 300-character custom tab title and
 * that its message names both the length and the 255 limit. The presenter gets real texts through
 * a proxy over the properties file, and a Dialogs proxy records each message it shows. Its
 * settings fields are written by reflection, so no client runtime is needed.
 */
package ru.weldalix.metainfoadmin.client.interfaze.tabheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import com.google.common.base.Strings;

import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.personalsettings.PersonalSettingsMessages;
import ru.weldalix.core.shared.interfacesettings.FaviconSettings;
import ru.weldalix.core.shared.interfacesettings.TabTitleSettings;

/**
 * Проверка длины своего заголовка вкладки: сообщение называет длину заголовка и допустимый предел
 */
public class TabHeaderSettingsPresenterTest
{
    private final List<String> errors = new ArrayList<>();

    /**
     * Сообщения из файла PersonalSettingsMessages.properties
     */
    private static PersonalSettingsMessages messages() throws Exception
    {
        Properties texts = new Properties();
        texts.load(new InputStreamReader(PersonalSettingsMessages.class.getResourceAsStream(
                "PersonalSettingsMessages.properties"), StandardCharsets.UTF_8));
        // Every interface method returns the property named after that method, formatted with the
        // call's arguments, so the placeholders receive whatever values the presenter passes.
        return (PersonalSettingsMessages)Proxy.newProxyInstance(PersonalSettingsMessages.class.getClassLoader(),
                new Class<?>[] { PersonalSettingsMessages.class },
                (proxy, method, args) -> MessageFormat.format(texts.getProperty(method.getName()), args));
    }

    private void set(TabHeaderSettingsPresenter presenter, String field, Object value) throws Exception
    {
        Field f = TabHeaderSettingsPresenter.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(presenter, value);
    }

    @Test
    public void tooLongTabTitleReportsItsLengthAndTheLimit() throws Exception
    {
        final PersonalSettingsMessages texts = messages();
        // The instance initializer sets the messages and dialogs fields before validate runs; the
        // constructor receives only nulls.
        TabHeaderSettingsPresenter presenter = new TabHeaderSettingsPresenter(null, null, null)
        {
            {
                messages = texts;
                dialogs = (Dialogs)Proxy.newProxyInstance(Dialogs.class.getClassLoader(),
                        new Class<?>[] { Dialogs.class }, (proxy, method, args) ->
                        {
                            // Any Dialogs call records its first argument as the error text and
                            // returns null.
                            errors.add((String)args[0]);
                            return null;
                        });
            }
        };
        set(presenter, "faviconSettings", new FaviconSettings(true, ""));
        set(presenter, "tabTitleSettings", new TabTitleSettings(false, Strings.repeat("x", 300)));

        assertFalse(presenter.validate());
        assertEquals("Заголовок вкладки слишком длинный: 300 символов, допустимо не более 255", errors.get(0));
    }
}
