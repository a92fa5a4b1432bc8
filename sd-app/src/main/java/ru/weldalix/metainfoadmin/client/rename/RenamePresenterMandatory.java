/*
 * Adds a not-empty rule to the rename dialog. The text field is marked as required and registered
 * with the validation processor, and apply fires the rename event only once validation passes.
 */
package ru.weldalix.metainfoadmin.client.rename;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.shared.phantomtypes.mandatory.IsMandatory;

/**
 * Общий презентер для переименования
 */
public class RenamePresenterMandatory extends RenamePresenter<IsMandatory>
{
    /**
     * Процессор
     */
    @Inject
    Processor validation;
    @Inject
    private NotEmptyValidator notEmptyValidator;

    /**
     *
     * @param display
     * @param eventBus
     */
    @Inject
    public RenamePresenterMandatory(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onApply()
    {
        // валидация
        if (!validation.validate())
        {
            // Failed validation returns without firing StringRenamedEvent, so no listener receives
            // an empty name.
            return;
        }
        super.onApply();
    }

    @Override
    protected void onBind()
    {
        // Runs first so the text field is already in the dialog before it is marked and put under
        // validation.
        super.onBind();

        textProperty.setValidationMarker(true);
        validation.validate(textProperty).with(notEmptyValidator);
    }
}
