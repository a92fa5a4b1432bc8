/*
 * Keys under which the factory initializer registers the reset and edit commands.
 */
package ru.weldalix.metainfoadmin.client.commands;

public interface UICommandCode
{
    String RESET_UI = "resetUI";
    String EDIT_UI = "editUI";
}
