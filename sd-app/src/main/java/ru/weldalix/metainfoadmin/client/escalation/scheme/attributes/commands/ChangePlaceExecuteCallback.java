/*
 * After a scheme has been deleted, closes the dialog that ran the deletion and goes to the place
 * for the list of escalation schemes.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.attributes.commands;

import com.google.gwt.place.shared.PlaceController;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfoadmin.client.escalation.EscalationPlace;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.DeleteEscalationSchemeCommandContext;

/**
 * После удаления улетаем на страницу
 *
 */
public class ChangePlaceExecuteCallback extends BasicCallback<SimpleResult<String>>
{
    /**
     * Field-injected, so it is available by the time handleSuccess runs.
     */
    @Inject
    PlaceController placeController;

    /** диалоговое окно в котором отобразится callback */
    private final Dialog widget;

    @Inject
    public ChangePlaceExecuteCallback(
            @Assisted Dialog widget, @Assisted DeleteEscalationSchemeCommandContext context)
    {
        // Only the display is taken from the delete context. It is passed to the base callback.
        super(context.getDisplay());
        this.widget = widget;
    }

    @SuppressWarnings("nls")
    @Override
    protected void handleSuccess(SimpleResult<String> response)
    {
        // The dialog is hidden before the page changes, so it does not stay open over the scheme
        // list.
        widget.hide();
        placeController.goTo(new EscalationPlace("Escalation.Schemes"));
    }
}
