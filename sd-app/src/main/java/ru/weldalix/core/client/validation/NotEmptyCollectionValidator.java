/*
 * Rejects a collection that is null or has no elements. The message can be replaced through
 * setMessage.
 */
package ru.weldalix.core.client.validation;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

public class NotEmptyCollectionValidator<T extends Collection<?>> implements Validator<T>
{
    @Inject
    ValidationMessages messages;

    /**
     * When this stays null, the default collection error from ValidationMessages is used.
     */
    private String message = null;

    public void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public boolean validate(HasValueOrThrow<T> hasValue, HasValidationCallback c)
    {
        T value = hasValue.getValue();
        // Null and empty collections both fail with the same message.
        if (null == value || value.isEmpty())
        {
            c.addValidationMessage(message != null ? message : messages.collectionValidationError());
            return false;
        }
        return true;
    }

    /**
     * Asynchronous verification. <br>
     * Need to call callback.
     * 
     * @param c
     *            callback to call. Callback call is required.
     */
    @Override
    public void validateAsync(HasValueOrThrow<T> hasValue, HasValidationCallback c)
    {
        // Runs synchronously, so the callback receives its message before this call returns.
        validate(hasValue, c);
    }
}
