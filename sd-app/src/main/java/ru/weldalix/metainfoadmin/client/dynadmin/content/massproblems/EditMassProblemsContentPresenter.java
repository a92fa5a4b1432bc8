/*
 * Edit-dialog presenter for a mass-problems content. It adds a required presentation-type list
 * box, "simple" or "complex", to the inherited caption editing. The superclass drives the steps:
 * initProperties fills the list box from the current content, fillDisplay places it on the dialog,
 * and updateCurrentContent writes the chosen value back. copyContent and restoreContent carry the
 * presentation type along, so a rejected edit can bring the old value back.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.ListBoxWithoutSearchProperty;
import ru.weldalix.metainfo.shared.ui.MassProblems;
import ru.weldalix.metainfoadmin.client.dynadmin.content.forms.EditCaptionContentPresenter;

public class EditMassProblemsContentPresenter extends EditCaptionContentPresenter<MassProblems>
{
    @Inject
    ListBoxWithoutSearchProperty presentationType;

    @Inject
    public EditMassProblemsContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected MassProblems copyContent()
    {
        MassProblems result = super.copyContent();
        // Puts the presentation type on the copy the superclass builds, so restoreContent has the
        // old value to put back.
        result.setPresentationType(content.getPresentationType());
        return result;
    }

    @Override
    protected void fillDisplay()
    {
        super.fillDisplay();
        getDisplay().add(presentationType);
    }

    @Override
    protected void initProperties()
    {
        super.initProperties();

        presentationType.setCaption(messages.presentation());
        presentationType.setValidationMarker(true);
        presentationType.getValueWidget().addItem(messages.simpleForm(), "simple");
        presentationType.getValueWidget().addItem(messages.complexForm(), "complex");
        // Preselects the item whose value equals the stored type.
        presentationType.setValue(content.getPresentationType());
        DebugIdBuilder.ensureDebugId(presentationType, "presentationType");
    }

    @Override
    protected void restoreContent(MassProblems oldContent)
    {
        super.restoreContent(oldContent);
        content.setPresentationType(oldContent.getPresentationType());
    }

    @Override
    protected void updateCurrentContent()
    {
        super.updateCurrentContent();
        // Writes the list box choice into the live content.
        content.setPresentationType(presentationType.getValue());
    }
}
