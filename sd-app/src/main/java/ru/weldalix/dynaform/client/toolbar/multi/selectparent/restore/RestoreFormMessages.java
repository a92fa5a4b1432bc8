/*
 * Supplies the restore form's texts. It takes the restore-specific apply button caption and form
 * title from the injected shared message set.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore;

import com.google.gwt.i18n.client.LocalizableResource;

import javax.inject.Inject;

import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormAllMessages;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormMessages;

/**
 * Declares Russian as the default locale for this resource.
 */
@LocalizableResource.DefaultLocale("ru")
public class RestoreFormMessages extends SelectParentFormMessages<RestoreFormContext>
{
    @Inject
    SelectParentFormAllMessages messages;
    
    @Override
    public String applyButtonCaption()
    {
        return messages.applyButtonCaptionRestore();
    }

    @Override
    public String formCaption()
    {
        return messages.formCaptionRestore();
    }
}
