/*
 * Deletes an object after the user confirms. execute shows a yes/no question built from the common
 * messages, the type's genitive name and the object's title. On yes, it hides the dialog and
 * dispatches the delete action made by the injected factory, with the callback chosen by the
 * marker type T. The no-argument execute uses the object from setObject and does nothing while it
 * is null.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.delete;

import com.google.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.metainfoadmin.client.common.objectcommands.ObjectMessages;

/**
 * Команда удаления объекта.
 */
public class ObjectDeleteCommand<V extends IHasTitle, T extends ObjectDeleteCallbackType> implements ClosureCommand<V>
{
    private V object;
    
    @Inject
    DispatchAsync dispatch;
    @Inject
    Dialogs dialogs;
    @Inject
    CommonMessages messages;
    @Inject
    ObjectDeleteActionFactory<V> deleteActionFactory;
    @Inject
    ObjectMessages<V> objectMessages;
    /**
     * This is resolved through the binding keyed by T, so T decides whether a successful delete
     * navigates away or fires an event.
     */
    @Inject
    ObjectDeleteCallback<V, T> callback;
    
    @Override
    public void execute()
    {
        if(object != null)
        {
            execute(object);
        }
    }
    
    @Override
    public void execute(final V object)
    {
        this.dialogs.question(this.messages.confirmDelete(),
                this.messages.confirmDeleteQuestion(this.objectMessages.objectGenitive(), object.getTitle()),
                new DialogCallback()
                {
                    @Override
                    protected void onYes(Dialog widget)
                    {
                        // The dialog closes before the asynchronous request starts; only the
                        // callback sees the request's result.
                        widget.hide();
                        // The final parameter is captured here rather than the field, so a later
                        // setObject call cannot change which object gets deleted.
                        ObjectDeleteCommand.this.dispatch.execute(ObjectDeleteCommand.this.deleteActionFactory.create(object),
                                ObjectDeleteCommand.this.callback);
                    }
                });
    }
    
    @Override
    public boolean isPossible(Object object)
    {
        // Any object is accepted; the argument is not checked.
        return true;
    }
    
    /**
     * Устанавливает объект, к которому применяется команда.
     */
    public void setObject(V object)
    {
        this.object = object;
    }
}
