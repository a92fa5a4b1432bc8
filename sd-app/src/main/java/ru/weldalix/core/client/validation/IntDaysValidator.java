/*
 * Accepts a non-empty whole number from 1 to 100000. The cap is passed to
 * IntegerPositiveValidator.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

@Singleton
public class IntDaysValidator extends IntegerPositiveValidator
{
    private static final int MAX_DAYS = 100000;

    public IntDaysValidator()
    {
        super(MAX_DAYS);
    }
}
