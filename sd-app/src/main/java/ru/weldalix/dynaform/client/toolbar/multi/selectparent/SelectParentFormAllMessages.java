/*
 * Declares the localised texts of the move and restore form: apply button and form captions for
 * each mode, the current location label, the parent caption, and messages for an unchanged or
 * unselected parent; the default locale is Russian.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Сообщения для формы смещения объектов.
 */
@LocalizableResource.DefaultLocale("ru")
public interface SelectParentFormAllMessages extends Messages
{
    String applyButtonCaptionMove();

    String applyButtonCaptionRestore();

    String currentLocation();

    String formCaptionMove();
    
    String formCaptionRestore();

    String parentDontChanged();

    String parentNotSelected();

    String selectParentCaption();
}
