/*
 * Dialog presenter that wraps ListEditorWidgetPresenter, whose model holds an original and a
 * current state. Editing changes the current state. Apply copies current into original, and Cancel
 * copies original back into current. Each then destroys the dialog and reports true or false
 * through the refresh callback. Apply is refused with an error dialog when the current order is
 * empty, unless setAllowEmptyList(true) was called. setRefreshCallback must be called before
 * either button is handled, because the callback is used without a null check.
 */
package ru.weldalix.core.client.listeditor;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.ListEditorData;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;

public class ListEditorPresenter<T> extends OkCancelPresenter<FormDisplay>
{
    @Inject
    ListEditorWidgetPresenter<T> contentPresenter;

    @Inject
    Dialogs dialogs;

    @Inject
    ListEditorMessages messages;

    @Inject
    ListEditorConstants<T> constants;

    @Inject
    ListEditorRuntimeInjector<T> injector;

    private AsyncCallback<Boolean> refreshCallback;

    /**
     * False by default, so an empty list is rejected until a caller allows it.
     */
    private boolean allowEmptyList = false;

    @Inject
    public ListEditorPresenter(CoreGinjector.FormDisplayFactory displayFactory, EventBus eventBus,
            WidgetResources widgetResources, CommonMessages messages)
    {
        // Builds the form with the dialog box style and the fieldSettings caption. Field injection
        // happens only after the constructor, so injected fields cannot be used here.
        super(displayFactory.create(widgetResources.additional().dialogBox(), messages
                .fieldSettings()), eventBus);
    }

    public ListEditorWidgetPresenter<T> getContent()
    {
        return contentPresenter;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void onApply()
    {
        // Emptiness is judged by the current order's size, not by the values map. When the list is
        // rejected, the dialog stays open and the callback is not called.
        if (contentPresenter.getModel().getCurrent().getOrder().size() == 0 && !allowEmptyList)
        {
            // Both titles are lowercased so they read naturally inside the sentence.
            dialogs.error(messages.listMustNotBeEmpty(injector.getValueTypeTitle().toLowerCase(),
                    injector.getValueContextTitle().toLowerCase()), Dialogs.Buttons.OK);
        }
        else
        {
            ListEditorData originalData = contentPresenter.getModel().getOriginal();
            ListEditorData currentData = contentPresenter.getModel().getCurrent();
            // Current is committed into original before the dialog is destroyed and true is
            // reported.
            copyData(currentData, originalData);
            this.getDisplay().destroy();
            refreshCallback.onSuccess(true);
        }
    }

    @Override
    public void onCancel()
    {
        ListEditorData originalData = contentPresenter.getModel().getOriginal();
        ListEditorData currentData = contentPresenter.getModel().getCurrent();
        // Copying in the opposite direction discards the edits made in this session.
        copyData(originalData, currentData);
        this.getDisplay().destroy();
        refreshCallback.onSuccess(false);
    }

    @Override
    public void onReveal()
    {
        this.getDisplay().display();
    }

    @Override
    public void refreshDisplay()
    {
        contentPresenter.refreshDisplay();
    }

    public void setAllowEmptyList(boolean allowEmptyList)
    {
        this.allowEmptyList = allowEmptyList;
    }

    public void setRefreshCallback(AsyncCallback<Boolean> callback)
    {
        this.refreshCallback = callback;
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        // The content presenter is bound before its display is added to the dialog's container.
        contentPresenter.bind();

        this.getDisplay().getContentContainer().add(contentPresenter.getDisplay());
        this.getDisplay().getBodyPanel().addStyleName(
            injector.getResources().cellTableStyle().bodyPanel());
    }

    @Override
    protected void onUnbind()
    {
        contentPresenter.unbind();
    }

    /**
     * Clears the target before copying, so keys removed in the source do not remain. Each value
     * model is copied, so the two states never share value model objects.
     */
    private void copyData(ListEditorData from, ListEditorData to)
    {
        to.getValues().clear();
        to.getOrder().clear();
        for (Map.Entry<String, ListEditorValue> entry : from.getValues().entrySet())
        {
            ListEditorValue value = new ListEditorValue();
            value.setFirst(entry.getValue().isFirst());
            value.setLast(entry.getValue().isLast());
            // putAll copies entries shallowly, so property values are shared between the two
            // states even though the value models are not.
            value.getProperties().putAll(entry.getValue().getProperties());
            to.getValues().put(entry.getKey(), value);
        }
        // The order is copied as a whole, keeping the source sequence.
        to.getOrder().addAll(from.getOrder());
    }
}
