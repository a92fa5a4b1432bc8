/*
 * Only checks that a Long value can be obtained without an exception. An empty value passes.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

@Singleton
public class IntegerValidator extends OnGetValueThrowValidator<Long>
{
    @Override
    protected String getErrorMessage()
    {
        return messages.integerValidationError();
    }
}
