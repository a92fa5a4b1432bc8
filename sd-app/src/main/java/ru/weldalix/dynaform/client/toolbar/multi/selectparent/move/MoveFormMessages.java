/*
 * Supplies the move form's texts. It takes the move-specific captions for the apply button and the
 * form title from the shared SelectParentFormAllMessages set injected into the field.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.move;

import javax.inject.Inject;

import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormAllMessages;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormMessages;

public class MoveFormMessages extends SelectParentFormMessages<MoveFormContext>
{
    @Inject
    SelectParentFormAllMessages messages;
    
    @Override
    public String applyButtonCaption()
    {
        return messages.applyButtonCaptionMove();
    }

    @Override
    public String formCaption()
    {
        return messages.formCaptionMove();
    }

}
