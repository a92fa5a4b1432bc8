/*
 * Accepts a whole number from 1 to 1000. The cap is passed to IntegerPositiveValidator.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

@Singleton
public class NumberOfCopiesValidator extends IntegerPositiveValidator
{
    private static final int MAX_COPIES_VALUE = 1000;

    public NumberOfCopiesValidator()
    {
        super(MAX_COPIES_VALUE);
    }
}
