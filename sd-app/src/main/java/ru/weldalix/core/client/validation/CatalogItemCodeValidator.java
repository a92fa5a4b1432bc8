/*
 * Checks a catalog item code: the trimmed text must be non-empty, at most 255 characters long and
 * pass the shared code check. The first rule that fails adds its one message and returns false.
 * The asynchronous entry point runs the same checks synchronously.
 */
package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.utils.CommonUtils;

@Singleton
public class CatalogItemCodeValidator implements Validator<String>
{

    @Inject
    ValidationMessages messages;

    @Override
    public boolean validate(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        // The value is trimmed before length and character checks, so surrounding spaces do not
        // count.
        String catalogItemCode = hasValue.getValue().trim();
        if (StringUtilities.isEmptyTrim(catalogItemCode))
        {
            c.addValidationMessage(messages.cantBeEmpty());
            return false;
        }

        // Limit is 255 characters after trimming.
        if (catalogItemCode.length() > 255)
        {
            // For example, a 300-character code reports 300 against the limit of 255.
            c.addValidationMessage(messages.exceedsMaxLength(catalogItemCode.length(), 255));
            return false;
        }

        if (!CommonUtils.checkCatalogItemCode(catalogItemCode))
        {
            c.addValidationMessage(messages.illegalContains());
            return false;
        }
        return true;
    }

    @Override
    public void validateAsync(HasValueOrThrow<String> hasValue, HasValidationCallback c)
    {
        // The boolean result is dropped, so callers learn the outcome only from messages added to
        // the callback.
        validate(hasValue, c);
    }
}
