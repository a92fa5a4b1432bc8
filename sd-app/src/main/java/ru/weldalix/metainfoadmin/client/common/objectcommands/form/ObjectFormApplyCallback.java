/*
 * Finishes a form's apply round trip: when the dispatched action succeeds, it unbinds the
 * presenter that sent it. Subclasses add what follows a successful add or edit.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.dispatch.SimpleResult;

public class ObjectFormApplyCallback<T extends ObjectForm, V>
    extends SafeBasicCallback<SimpleResult<V>>
{
    private final ObjectFormPresenter<T, V> formPresenter;

    @Inject
    public ObjectFormApplyCallback(@Assisted ObjectFormPresenter<T, V> formPresenter)
    {
        // The presenter's dialog is handed to the base callback as its display.
        super(formPresenter.getDisplay());
        this.formPresenter = formPresenter;
    }

    @Override
    protected void handleSuccess(SimpleResult<V> response)
    {
        formPresenter.unbind();
    }
}
