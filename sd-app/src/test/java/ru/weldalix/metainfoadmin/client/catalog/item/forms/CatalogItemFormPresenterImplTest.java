/*
 * Checks that applying the catalog item form waits to save until the form context's ready state
 * becomes ready. saveReady is overridden to set a flag. After the state is marked not ready,
 * onApply must leave the flag unset. A later call to ready() must then trigger the save.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.google.gwt.event.shared.SimpleEventBus;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfoadmin.client.PropertyFormDisplay;

/**
 * Сохранение элемента справочника ждет незавершенную загрузку поля формы
 */
public class CatalogItemFormPresenterImplTest
{
    @Test
    public void saveWaitsForPendingUploadOfFormContext()
    {
        // A one-element array, so the anonymous subclass can set the flag from inside saveReady.
        final boolean[] saved = { false };
        PropertyFormDisplay display = (PropertyFormDisplay)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PropertyFormDisplay.class }, (proxy, method, args) -> null);
        CatalogItemFormContext context = new CatalogItemFormContext(null, false, null);
        CatalogItemFormPresenterImpl<CatalogItemFormContext, ObjectFormAdd> presenter =
                new CatalogItemFormPresenterImpl<CatalogItemFormContext, ObjectFormAdd>(display,
                        new SimpleEventBus(), context)
                {
                    @Override
                    void saveReady()
                    {
                        saved[0] = true;
                    }
                };

        // Marked not ready before onApply, as during an unfinished field upload.
        context.getReadyState().notReady();
        presenter.onApply();
        assertFalse(saved[0]);
        // ready() alone must trigger the save; onApply is not called again.
        context.getReadyState().ready();
        assertTrue(saved[0]);
    }
}
