/*
 * Creation-form part for a new mass-problems content. It adds a required presentation-type list
 * box to the caption fields and stores the chosen value on the content it builds.
 * bindPropertiesInner fills the list box, so it has to run before getContentInner reads it.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.metainfo.shared.ui.MassProblems;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.CaptionContentCreator;

public class MassProblemsContentCreator extends CaptionContentCreator<MassProblems>
{
    @Inject
    private ListBoxProperty presentationType;
    @Inject
    private CommonMessages messages;

    @Override
    protected void bindPropertiesInner()
    {
        super.bindPropertiesInner();
        presentationType.setCaption(messages.presentation());
        presentationType.setValidationMarker(true);
        presentationType.getValueWidget().addItem(messages.simpleForm(), "simple");
        presentationType.getValueWidget().addItem(messages.complexForm(), "complex");
        // A new content starts with the simple presentation.
        presentationType.setValue("simple");
        DebugIdBuilder.ensureDebugId(presentationType, "presentationType");
        add(presentationType);
    }

    @Override
    protected MassProblems getContentInner()
    {
        MassProblems content = super.getContentInner();
        // Puts the selected presentation type on the content the superclass built.
        content.setPresentationType(presentationType.getValue());
        return content;
    }
}
