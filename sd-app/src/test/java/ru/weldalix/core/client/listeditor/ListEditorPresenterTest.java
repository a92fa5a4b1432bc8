/*
 * Checks that cancelling the list editor dialog a second time, after the current data was edited,
 * puts the current data back to the original while the original stays untouched. The presenter's
 * collaborators are proxy stubs, and its content presenter is replaced by an anonymous subclass
 * whose getModel returns the test's editor, so the presenter and the assertions work on one shared
 * ListEditor instance. The order of calls is what the test exercises: cancel, edit the current
 * copy, cancel again.
 */
package ru.weldalix.core.client.listeditor;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorData;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;

/**
 * Отмена в диалоге редактора списка
 */
public class ListEditorPresenterTest
{
    /**
     * Заглушка интерфейса: строки пустые, интерфейсы - такие же заглушки, остальное null
     */
    @SuppressWarnings("unchecked")
    private static <I> I stub(Class<I> type)
    {
        // The proxy picks each answer from the return type alone: String gives "", an interface
        // gives a new stub of that interface built at call time, and anything else gives null, so
        // no method with a primitive return type may be called on it, since null cannot be
        // unboxed.
        return (I)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> method.getReturnType() == String.class ? ""
                        : method.getReturnType().isInterface() ? stub(method.getReturnType()) : null);
    }

    /**
     * Each call builds new objects: one value under key "a" with the given title, and the same key
     * in the order list.
     */
    private static ListEditorData data(String title)
    {
        ListEditorValue value = new ListEditorValue();
        value.setProperty("title", title);
        ListEditorData data = new ListEditorData();
        data.getValues().put("a", value);
        data.getOrder().add("a");
        return data;
    }

    @Test
    public void cancelAfterReopeningRevertsEdits()
    {
        final ListEditor<Object> editor = new ListEditor<Object>();
        // Two separate calls, so original and current are distinct objects and an edit to current
        // cannot reach original through shared references.
        editor.setOriginal(data("old"));
        editor.setCurrent(data("old"));
        ListEditorPresenter<Object> presenter = new ListEditorPresenter<Object>(
                stub(CoreGinjector.FormDisplayFactory.class), null, stub(WidgetResources.class),
                stub(CommonMessages.class));
        presenter.contentPresenter = new ListEditorWidgetPresenter<Object>(null, null)
        {
            @Override
            public ListEditor<Object> getModel()
            {
                return editor;
            }
        };
        presenter.setRefreshCallback(stub(AsyncCallback.class));

        presenter.onCancel();
        // Simulates the user editing the reopened dialog: only the current copy gets the title
        // "new".
        editor.getCurrent().getValues().get("a").setProperty("title", "new");
        presenter.onCancel();

        // The original must still read "old", and the current copy must have been reverted from it
        // by the second cancel.
        assertEquals("old", editor.getOriginal().getValues().get("a").getProperty("title"));
        assertEquals("old", editor.getCurrent().getValues().get("a").getProperty("title"));
    }
}
