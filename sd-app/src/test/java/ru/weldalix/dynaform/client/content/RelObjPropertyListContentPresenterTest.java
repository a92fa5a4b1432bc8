/*
 * Checks which attribute group and which values the related-object property list presenter shows.
 * Proxies stand in for metaclasses and attributes. refresh builds a nested context, with a parent
 * object in the outer one and the related object in the inner one. It gives the presenter a list
 * bound to group contacts and overrides createProperty to record each attribute code and value in
 * shown instead of creating widgets. The test compares shown for a related metaclass that has the
 * group and for one that lacks it.
 */
package ru.weldalix.dynaform.client.content;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;

/**
 * Список свойств связанного объекта: атрибуты группы и их значения
 */
public class RelObjPropertyListContentPresenterTest
{
    /** Показанные свойства: код атрибута - значение */
    private final Map<String, Object> shown = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private static <I> I stub(Class<I> type, final Object... answers)
    {
        return (I)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) ->
        {
            // answers holds name-value pairs: an even index is a method name and the next index
            // its value, so stub(Attribute.class, "getCode", "email") answers getCode with email;
            // unmatched methods return null.
            for (int i = 0; i < answers.length; i += 2)
            {
                if (method.getName().equals(answers[i]))
                {
                    return answers[i + 1];
                }
            }
            return null;
        });
    }

    /**
     * Метакласс с атрибутами и одной группой; у группы, которой нет в метаклассе, атрибутов нет
     */
    private static MetaClass metaClass(final Collection<String> attrCodes, final String group,
            final List<Attribute> groupAttrs)
    {
        return (MetaClass)Proxy.newProxyInstance(MetaClass.class.getClassLoader(), new Class<?>[] { MetaClass.class },
                (proxy, method, args) ->
                {
                    switch (method.getName())
                    {
                        case "getAttributeCodes":
                            // A new set on every call, built from attrCodes.
                            return new HashSet<>(attrCodes);
                        case "getAttributeGroupCodes":
                            return Arrays.asList(group);
                        case "getGroupAttributes":
                            // Only the one declared group has attributes; any other group code
                            // gets an empty list.
                            return group.equals(args[0]) ? groupAttrs : Collections.<Attribute> emptyList();
                        default:
                            return null;
                    }
                });
    }

    private static DtObject object(String uuid, String attrCode, Object value)
    {
        SimpleDtObject dto = new SimpleDtObject(uuid, uuid);
        dto.setProperty(attrCode, value);
        // Permissions on the attribute are set with both flags true, so permission checks do not
        // hide its value.
        dto.setReadPermissions(attrCode, true, true);
        return dto;
    }

    private void refresh(MetaClass parentMetaClass, MetaClass metaClass, DtObject related)
    {
        final RelObjPropertyList list = new RelObjPropertyList();
        list.setAttributeGroup("contacts");
        // Inner context: the related object with its metaclass; outer context: the parent
        // metaclass with a parent object.
        final DefaultDynaContext ctx = new DefaultDynaContext(new DefaultDynaContext(null, parentMetaClass,
                new SimpleDtObject("sc$1", "sc")), metaClass, related);
        // Only the display stub is passed; content and context are assigned in an instance
        // initializer, which runs after the superclass constructor.
        new RelObjPropertyListContentPresenter(stub(HasPropertiesContentDisplay.class), null)
        {
            {
                content = list;
                context = ctx;
            }

            @Override
            HasProperties.PropertyRegistration<Object> createProperty(Attribute attr, Object attrValue)
            {
                shown.put(attr.getCode(), attrValue);
                // Registration stub whose methods all answer null.
                return stub(HasProperties.PropertyRegistration.class);
            }
        }.refreshProperties();
    }

    @Test
    public void groupOfRelatedMetaClassIsShownWithValues()
    {
        Attribute email = stub(Attribute.class, "getCode", "email");
        List<Attribute> group = Arrays.asList(email);

        // код группы совпадает с кодом атрибута связанного метакласса
        refresh(metaClass(Arrays.asList("title"), "other", group),
                metaClass(Arrays.asList("email", "contacts"), "contacts", group),
                object("employee$1", "email", "a@b.c"));
        assertEquals("a@b.c", shown.get("email"));

        // в метаклассе связанного объекта нет группы: атрибуты берутся из метакласса родителя
        shown.clear();
        // Second case: the related metaclass declares only group other, so contacts comes from the
        // parent metaclass; exactly one property, email, is expected, with a null value.
        refresh(metaClass(Arrays.asList("email"), "contacts", group),
                metaClass(Arrays.asList("email"), "other", group),
                object("employee$2", "email", "d@e.f"));
        assertEquals(1, shown.size());
        assertEquals(null, shown.get("email"));
    }
}
