/*
 * Display hints that a parameter may request in the user interface.
 */
package ru.weldalix.core.server.configuration.annotations;

public enum ParameterUI
{
    PASSWORD,
    REQUIRED;
}
