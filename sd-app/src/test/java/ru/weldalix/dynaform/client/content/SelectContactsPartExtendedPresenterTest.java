/*
 * Checks that the contact part of the extended form copies contact attribute values from the form
 * object into their widgets, and does not overwrite the object with the widgets' old values.
 * presenter builds the presenter with a stub display and a form context that returns the given
 * object. It then adds form attributes to the private contactAttrs list by reflection. Each
 * attribute's registration holds a property that is a proxy over a one-element array, so the test
 * can read what was written. The second test shows that an attribute whose registration has no
 * property yet is skipped.
 */
package ru.weldalix.dynaform.client.content;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;

import ru.weldalix.core.client.content.property.PropertyGridDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.toolbar.edit.FormAttr;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Выбор контактного лица на расширенной форме: поля контактных атрибутов показывают данные контакта
 */
public class SelectContactsPartExtendedPresenterTest
{
    /**
     * Заглушка интерфейса: ответы берутся из пар "имя метода", "значение", остальное null
     */
    @SuppressWarnings("unchecked")
    private static <I> I stub(Class<I> type, final Object... answers)
    {
        return (I)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) ->
        {
            // hashCode and equals are identity-based, so proxies can be kept in sets and maps.
            if (method.getName().equals("hashCode"))
            {
                return System.identityHashCode(proxy);
            }
            if (method.getName().equals("equals"))
            {
                return proxy == args[0];
            }
            for (int i = 0; i < answers.length; i += 2)
            {
                if (method.getName().equals(answers[i]))
                {
                    return answers[i + 1];
                }
            }
            // Unmatched methods returning boolean answer false, because null cannot be unboxed to
            // a primitive; other return types get null.
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    /**
     * Свойство, хранящее значение
     */
    @SuppressWarnings("unchecked")
    private static HasProperties.Property<Object> property(final Object[] value)
    {
        return (HasProperties.Property<Object>)Proxy.newProxyInstance(HasProperties.class.getClassLoader(),
                new Class<?>[] { HasProperties.Property.class }, (proxy, method, args) ->
                {
                    // setValue stores into value[0] and getValue reads it back, so the caller's
                    // array always holds the widget's current value.
                    if (method.getName().equals("setValue"))
                    {
                        value[0] = args[0];
                    }
                    return method.getName().equals("getValue") ? value[0] : null;
                });
    }

    @SuppressWarnings("unchecked")
    private static SelectContactsPartExtendedPresenter presenter(DtObject object, FormAttr... attrs)
            throws Exception
    {
        // Only the display is given; the other constructor arguments are null.
        SelectContactsPartExtendedPresenter presenter = new SelectContactsPartExtendedPresenter(null,
                stub(PropertyGridDisplay.class), null);
        presenter.context = stub(FormContext.class, "getObject", object);
        // contactAttrs is private, so the list the presenter already holds is fetched by
        // reflection and filled in place.
        Field field = SelectContactsPartExtendedPresenter.class.getDeclaredField("contactAttrs");
        field.setAccessible(true);
        for (FormAttr attr : attrs)
        {
            ((List<FormAttr>)field.get(presenter)).add(attr);
        }
        return presenter;
    }

    private static FormAttr attr(String code, HasProperties.Property<Object> property)
    {
        // Attribute stub declared on class serviceCall, using code as both its code and its title.
        FormAttr attr = new FormAttr(stub(Attribute.class, "getCode", code, "getDeclaredMetaClass",
                ClassFqn.parse("serviceCall"), "getTitle", code));
        // property may be null, which models a registration whose property has not been created
        // yet.
        attr.setPropertyRegistration(stub(HasProperties.PropertyRegistration.class, "getProperty", property));
        return attr;
    }

    @Test
    public void contactDataInFormObjectIsShownNotOverwritten() throws Exception
    {
        DtObject object = new SimpleDtObject("sc$1", "sc");
        object.setProperty("clientPhone", "+7 900 000-00-01");
        // The widget starts with a different value, so the test can tell which way the copy went.
        Object[] widgetValue = { "old phone" };

        presenter(object, attr("clientPhone", property(widgetValue))).setContactsValue(null);

        // The object keeps its phone number and the widget now shows it.
        assertEquals("+7 900 000-00-01", object.getProperty("clientPhone"));
        assertEquals("+7 900 000-00-01", widgetValue[0]);
    }

    @Test
    public void propertyNotCreatedYetIsSkipped() throws Exception
    {
        DtObject object = new SimpleDtObject("sc$1", "sc");
        object.setProperty("clientEmail", "a@b.c");

        // With a null property, setContactsValue has to pass over this attribute without failing
        // and leave the object's value as it was.
        presenter(object, attr("clientEmail", null)).setContactsValue(null);

        assertEquals("a@b.c", object.getProperty("clientEmail"));
    }
}
