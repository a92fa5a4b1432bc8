/*
 * Runs the same checks as DateTimeValidator but reports a date-specific message for unparseable
 * input.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

@Singleton
public class DateValidator extends DateTimeValidator
{
    @Override
    protected String getParseErrorMessage()
    {
        return messages.dateValidationParseError();
    }
}
