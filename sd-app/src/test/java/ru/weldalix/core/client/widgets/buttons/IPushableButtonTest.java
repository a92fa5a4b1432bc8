/*
 * Checks that PushableButtonClickHandler does nothing while its button is disabled. The button is
 * a proxy that answers false to isEnabled and records the name of every other method called on it,
 * and the command records "command" in the same list, so any side effect of the click shows up
 * there.
 */
package ru.weldalix.core.client.widgets.buttons;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.google.gwt.event.dom.client.ClickHandler;

/**
 * Обработчик нажатия кнопки-переключателя
 */
public class IPushableButtonTest
{
    /**
     * Обработчик, добавленный к выключенной кнопке, не выполняет команду и не переключает кнопку
     */
    @Test
    public void handlerAddedToDisabledButtonIgnoresClicks()
    {
        final List<String> calls = new ArrayList<>();
        IPushableButton button = (IPushableButton)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IPushableButton.class }, (proxy, method, args) ->
                {
                    if ("isEnabled".equals(method.getName()))
                    {
                        return false;
                    }
                    calls.add(method.getName());
                    return null;
                });
        ClickHandler command = event -> calls.add("command");

        new IPushableButton.PushableButtonClickHandler(command, button).onClick(null);

        // An empty list means the command did not run and no button method other than isEnabled
        // was called.
        assertEquals(new ArrayList<String>(), calls);
    }
}
