/*
 * GWT Messages interface that supplies the add-form caption; GWT generates its implementation from
 * localized message resources.
 */
package ru.weldalix.core.client.widgets.properties.container;

import com.google.gwt.i18n.client.Messages;

public interface AddObjectFormMessages extends ObjectFormMessages<ObjectFormAdd>, Messages
{
    @Override
    public String formCaption(String nameOfType);
}
