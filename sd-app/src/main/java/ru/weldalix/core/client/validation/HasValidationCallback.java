/*
 * Receives the error messages that validators report when a check fails.
 */
package ru.weldalix.core.client.validation;

public interface HasValidationCallback
{
    void addValidationMessage(String message);

    void initValidation();
}
