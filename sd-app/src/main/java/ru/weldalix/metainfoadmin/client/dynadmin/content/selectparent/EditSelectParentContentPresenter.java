/*
 * Edit dialog for a SelectParent content that reuses its base presenter's caption editing.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.selectparent;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.metainfo.shared.ui.SelectParent;
import ru.weldalix.metainfoadmin.client.dynadmin.content.forms.EditCaptionContentPresenter;

/**
 * Редактор контента для выбора родительского объекта
 * 
 */
public class EditSelectParentContentPresenter extends EditCaptionContentPresenter<SelectParent>
{

    /**
     * @param display
     *            вид на форму (не null)
     */
    @Inject
    public EditSelectParentContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Fills the dialog with the standard edit caption and just the base class's caption and
     * showCaption fields; no profiles or other fields are added here.
     */
    @Override
    protected void fillDisplay()
    {
        getDisplay().setCaptionText(messages.editContentDialogCaption());
        getDisplay().add(caption);
        getDisplay().add(showCaption);
    }
}
