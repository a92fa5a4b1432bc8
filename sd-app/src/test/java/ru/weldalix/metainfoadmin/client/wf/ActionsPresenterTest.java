/*
 * Checks that the add button in the actions table acts on the state passed to init, not the one
 * given to the constructor. The presenter is created with one state. Its button factory is
 * replaced by a proxy that records the last argument of every call. The private addTool creates
 * the add button, and init then switches to a second state. The command parameter recorded when
 * the button was created must report the new state.
 */
package ru.weldalix.metainfoadmin.client.wf;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.TableDisplay;

/**
 * Команды таблицы действий работают с состоянием, заданным через init(State)
 */
public class ActionsPresenterTest
{
    /**
     * The last argument of each button-factory call, in call order; the first entry belongs to the
     * add button.
     */
    private final List<Object> params = new ArrayList<>();

    /**
     * Заглушка интерфейса: методы, возвращающие интерфейс, отдают такую же заглушку, остальные - null
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type)
    {
        // Methods with interface return types return another proxy made the same way, so chained
        // calls do not hit null. Class-typed results return null.
        return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> method.getReturnType().isInterface() ? stub(method.getReturnType()) : null);
    }

    /**
     * Sets a field declared directly on ActionsPresenter, bypassing its access modifier.
     */
    private void set(ActionsPresenter presenter, String field, Object value) throws Exception
    {
        Field f = ActionsPresenter.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(presenter, value);
    }

    /**
     * Кнопка добавления, созданная при привязке, после смены состояния добавляет действие в новое состояние
     */
    @Test
    public void addButtonUsesStateGivenByInit() throws Exception
    {
        State oldState = stub(State.class);
        State newState = stub(State.class);
        ActionsPresenter presenter = new ActionsPresenter(stub(Context.class), oldState, true,
                stub(TableDisplay.class), null);
        ButtonPresenter<?> button = stub(ButtonPresenter.class);
        set(presenter, "buttonFactory", Proxy.newProxyInstance(ButtonFactory.class.getClassLoader(),
                new Class<?>[] { ButtonFactory.class }, (proxy, method, args) ->
                {
                    // Records the final argument, which the assertion casts to ActionCommandParam,
                    // and returns the same button for every call.
                    params.add(args[args.length - 1]);
                    return button;
                }));
        Method addTool = ActionsPresenter.class.getDeclaredMethod("addTool", String.class, String.class,
                String.class);
        addTool.setAccessible(true);
        // addTool is private, so it is invoked by reflection to create the add button before the
        // state changes.
        addTool.invoke(presenter, "add", "Добавить", "actionAdd");

        // init runs after the button exists, so the parameter captured earlier must reflect this
        // later state change.
        presenter.init(newState);

        // getState on the parameter captured at creation must now return newState, the same
        // instance.
        assertSame("Команда кнопки осталась на прежнем состоянии", newState,
                ((ActionCommandParam<?, ?>)params.get(0)).getState());
    }
}
