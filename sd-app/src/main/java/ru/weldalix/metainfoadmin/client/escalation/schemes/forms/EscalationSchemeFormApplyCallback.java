/*
 * Holds the success handling shared by both scheme dialogs: once the save succeeds, the form is
 * unbound. Subclasses call super first and then navigate or fire a refresh.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;

/**
 * Колбек при добавлении/редактировании эскалации
 */
public class EscalationSchemeFormApplyCallback<F extends ObjectForm> extends
        SafeBasicCallback<SimpleResult<EscalationScheme>>
{
    /** Форма (добавление / редактирование) */
    protected final EscalationSchemeForm<F> form;

    /**
     * Конструктор
     */
    @Inject
    public EscalationSchemeFormApplyCallback(@Assisted EscalationSchemeForm<F> form)
    {
        super(form.getDisplay());
        this.form = form;
    }

    @Override
    protected void handleSuccess(SimpleResult<EscalationScheme> result)
    {
        // Unbinding the form also unbinds its property container, through onUnbind.
        form.unbind();
    }
}
