/*
 * Checks where property controllers put their rows on a property form. A dynamic proxy stands in
 * for the dialog display and writes each shown property code into the rows list. It inserts at the
 * index passed to addProperty and appends for any other call. The registration it returns removes
 * the code on unregister. Each controller made by controller() goes into the map held by the
 * shared context. Tests add and remove controllers in different orders and compare rows with the
 * expected order.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Порядок свойств на форме: форма держит только показанные свойства, а свойства встают по своим позициям
 */
public class PropertyControllerOrderTest
{
    /** Строки формы: коды показанных свойств в порядке вывода */
    private final List<String> rows = new ArrayList<>();

    /**
     * Controllers keyed by code, in insertion order; this same map is passed to the context, so
     * each controller built by controller() is registered there.
     */
    private final Map<String, PropertyController> controllers = new LinkedHashMap<>();

    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets a fresh context,
     * map and rows list; the other context arguments are null or empty.
     */
    private final PropertyContainerContext context = new PropertyContainerContext(display(), null,
            new MapProperties(), new MapProperties(), controllers, null, null,
            Collections.emptyMap(), Collections.<String> emptyList());

    /**
     * Форма, как диалог свойств: вставка по индексу в список показанных, снятие регистрации удаляет строку,
     * повторная установка свойства в регистрацию вставляет его строку заново
     */
    private PropertyDialogDisplay display()
    {
        // Every call on the display is treated as adding a row, with the property code as the
        // first argument.
        return (PropertyDialogDisplay)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PropertyDialogDisplay.class }, (proxy, method, args) ->
                {
                    // String.valueOf turns a null first argument into "null" instead of failing.
                    String code = String.valueOf(args[0]);
                    // addProperty inserts at its index argument and any other method appends; e.g.
                    // rows [title, editable] with addProperty("attrType", 1) become [title,
                    // attrType, editable].
                    rows.add(method.getName().equals("addProperty") ? (Integer)args[1] : rows.size(), code);
                    // Each added row gets its own registration proxy, which captures the row's
                    // code.
                    return Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[] { HasProperties.PropertyRegistration.class }, (p, m, a) ->
                            {
                                // getProperty hands back the object the row was added with, the
                                // first argument of the display call.
                                if (m.getName().equals("getProperty"))
                                {
                                    return args[0];
                                }
                                // A repeated set is recorded as an extra "set <code>" row, so the
                                // assertions would catch it; returning the proxy itself allows
                                // chained calls.
                                if (m.getName().equals("setProperty"))
                                {
                                    rows.add("set " + code);
                                    return p;
                                }
                                // unregister removes the first occurrence of the code and reports
                                // whether it was present; other calls get false.
                                return m.getName().equals("unregister") && rows.remove(code);
                            });
                });
    }

    private PropertyControllerImpl<String, HasProperties.Property<String>> controller(String code, int displayPos)
    {
        PropertyControllerImpl<String, HasProperties.Property<String>> controller =
                new PropertyControllerImpl<String, HasProperties.Property<String>>(code, context,
                        new PropertyParametersDescriptor(code, false, code, displayPos, true, true),
                        new PropertyDelegateDescriptor<String, HasProperties.Property<String>>())
                {
                    // doBind is left empty, so no asynchronous binding takes place in these tests.
                    @Override
                    protected void doBind(AsyncCallback<Void> callback)
                    {
                    }
                };
        // Stub property: toString gives the code and every other method returns null.
        controller.property = (HasProperties.Property<String>)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HasProperties.Property.class }, (p, m, a) -> m.getName().equals("toString") ? code
                        : null);
        controllers.put(code, controller);
        return controller;
    }

    @Test
    public void propertiesStandByTheirPositionsAmongShown()
    {
        // Positions 1, 3, 6 and 10 leave gaps, so a position cannot be used directly as a row
        // index.
        PropertyController title = controller("title", 1);
        PropertyController type = controller("attrType", 3);
        PropertyController template = controller("template", 6);
        PropertyController editable = controller("editable", 10);

        // Adding in the order editable, title, attrType, template still yields rows sorted by
        // position; e.g. title (1) must go in before the already shown editable (10), at index 0.
        editable.addProperty();
        title.addProperty();
        type.addProperty();
        template.addProperty();
        assertEquals(Arrays.asList("title", "attrType", "template", "editable"), rows);

        // With template hidden, attrType re-added lands between title and editable, proving the
        // index is counted among shown rows only.
        type.removeProperty();
        template.removeProperty();
        type.addProperty();
        assertEquals(Arrays.asList("title", "attrType", "editable"), rows);
    }

    /**
     * Показанное свойство при новом показе (обновление после смены значения) остается в своей строке: повторная
     * установка вынесла бы его виджет за сообщения валидации строки
     */
    @Test
    public void shownPropertyKeepsItsRow()
    {
        PropertyController attrs = controller("targetAttrs", 1);
        attrs.addProperty();
        // The second addProperty on an already shown property must neither add a row nor record
        // "set targetAttrs".
        attrs.addProperty();
        assertEquals(Arrays.asList("targetAttrs"), rows);
    }
}
