/*
 * Looks up the field controller for a presentation code.
 */
package ru.weldalix.guic.client.components.fields.controller;

import com.google.inject.ImplementedBy;

@ImplementedBy(FieldClientControllersRegistryImpl.class)
public interface FieldClientControllersRegistry
{
    FieldClientController getFieldController(String prsCode);
}
