/*
 * Tests when the permitted-types controller rebuilds its class tree during refresh. The tree
 * factory is replaced by a proxy that throws a private marker exception, so reaching tree
 * construction ends refresh and refreshBuildsTree reports true. Form values fix attribute type
 * "object" and target class "ou", and only the computable flag changes between refreshes. The two
 * tests check that clearing the flag builds the tree when no tree was built before, and again
 * after a tree was already built.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.gwt.event.shared.SimpleEventBus;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ProcessDescriptor;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateDescriptor;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptor;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

/**
 * Дерево допустимых типов строится заново, когда с атрибута снимают признак «вычислимый» без смены типа и класса
 */
public class PermittedTypesPropertyControllerImplTest
{
    /**
     * Бросается вместо построения дерева, которое требует браузера
     */
    private static class TreeBuilt extends RuntimeException
    {
    }

    /**
     * Form property values shared with the container context; the tests change them in place
     * between refreshes.
     */
    private final MapProperties values = new MapProperties();
    private PermittedTypesPropertyControllerImpl<ObjectFormAdd> controller;

    @Before
    public void setUp()
    {
        // The map is handed to the context and receives the controller after it is created, so the
        // context's map holds the controller under its own code.
        Map<String, PropertyController> controllers = Maps.newHashMap();
        // A display proxy that returns null for every call.
        PropertyDialogDisplay display = (PropertyDialogDisplay)Proxy.newProxyInstance(
                PropertyDialogDisplay.class.getClassLoader(), new Class<?>[] { PropertyDialogDisplay.class },
                (proxy, method, args) -> null);
        // A processor is registered under "permTypesValidation", the validation the test comments
        // expect to be dropped while the attribute is computable.
        PropertyContainerContext context = new PropertyContainerContext(display, new SimpleEventBus(), values,
                new MapProperties(), controllers, new ProcessDescriptor(Collections.<String> emptyList()),
                new ProcessDescriptor(Collections.<String> emptyList()),
                ImmutableMap.<String, Processor> of("permTypesValidation", new Processor(null)),
                Collections.<String> emptySet());
        controller = new PermittedTypesPropertyControllerImpl<ObjectFormAdd>("permittedTypes", context,
                new PropertyParametersDescriptor("", true, "permittedTypes", -1, true, true),
                new PropertyDelegateDescriptor<>());
        // Any call to the tree factory throws TreeBuilt, which stops refresh at the point where a
        // tree would be built.
        controller.treeModelHelper = (DtoMetaClassesTreeFactory)Proxy.newProxyInstance(
                DtoMetaClassesTreeFactory.class.getClassLoader(), new Class<?>[] { DtoMetaClassesTreeFactory.class },
                (proxy, method, args) ->
                {
                    throw new TreeBuilt();
                });
        // Registered only after the tree factory is replaced, so no refresh can reach the original
        // factory.
        controllers.put("permittedTypes", controller);
        values.setProperty("attrType", "object");
        values.setProperty("targetClass", "ou");
        // determinable stays false for every case; refreshBuildsTree sets computable before each
        // refresh.
        values.setProperty("determinable", false);
    }

    /**
     * Sets the computable flag, refreshes, and returns true only if refresh reached the tree
     * factory. A refresh that finishes normally built no tree.
     */
    private boolean refreshBuildsTree(boolean computable)
    {
        values.setProperty("computable", computable);
        try
        {
            controller.refresh();
            return false;
        }
        catch (TreeBuilt e)
        {
            return true;
        }
    }

    @Test
    public void treeIsBuiltWhenComputableIsClearedWithSameTypeAndClass()
    {
        // сначала вычислимый (дерево не строится), затем признак снят
        refreshBuildsTree(true);
        // After a computable refresh, clearing the flag with the same type and class must still
        // build the tree.
        assertTrue(refreshBuildsTree(false));
    }

    @Test
    public void treeIsBuiltAgainWhenComputableIsSetAndClearedAfterTreeWasBuilt()
    {
        // дерево построено, затем признак поставлен (свойство скрыто, валидация снята) и снят
        assertTrue(refreshBuildsTree(false));
        // The result is ignored; this step only sets computable.
        refreshBuildsTree(true);
        // A rebuild is expected even though a tree was already built once for the same type and
        // class.
        assertTrue(refreshBuildsTree(false));
    }
}
