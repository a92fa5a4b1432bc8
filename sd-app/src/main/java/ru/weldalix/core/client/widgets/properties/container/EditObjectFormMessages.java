/*
 * GWT Messages interface that supplies the edit-form caption from the object's title.
 */
package ru.weldalix.core.client.widgets.properties.container;

import com.google.gwt.i18n.client.Messages;

public interface EditObjectFormMessages extends ObjectFormMessages<ObjectFormEdit>, Messages
{
    @Override
    public String formCaption(String objectTitle);
}
