/*
 * Handles the reply after a new scheme is saved. The base callback unbinds the form, and then the
 * browser is sent to the page of the saved scheme.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.gwt.place.shared.PlaceController;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemePlace;

/**
 * Колбек при добавлении эскалации
 */
public class AddEscalationSchemeFormApplyCallback extends
        EscalationSchemeFormApplyCallback<ObjectFormAdd>
{
    @Inject
    PlaceController placeController;

    /**
     * Конструктор
     */
    @Inject
    public AddEscalationSchemeFormApplyCallback(@Assisted EscalationSchemeForm<ObjectFormAdd> form)
    {
        super(form);
    }

    @Override
    protected void handleSuccess(SimpleResult<EscalationScheme> response)
    {
        super.handleSuccess(response);
        // The place is built from the scheme in the server reply rather than from the values on
        // the form.
        placeController.goTo(new EscalationSchemePlace(response.get()));
    }
}
