/*
 * Contract a property dialog uses to fill itself, with a hook after adding, plus binding and
 * removal of properties.
 */
package ru.weldalix.core.client;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;

public interface IFormPropertiesCreator
{

    void afterAddProperties(PropertyDialogDisplay display);

    void addProperties(PropertyDialogDisplay display);

    void bindProperties();

    void removeProperties();

}
