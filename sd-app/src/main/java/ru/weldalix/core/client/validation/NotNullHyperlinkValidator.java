/*
 * Requires a hyperlink to exist and to have both a URL and text that are not blank after trimming.
 */
package ru.weldalix.core.client.validation;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

public class NotNullHyperlinkValidator extends NotNullValidator<Hyperlink>
{
    @Override
    public boolean validate(HasValueOrThrow<Hyperlink> hasValue, HasValidationCallback c)
    {
        // The parent reports null with cantBeEmpty, and the part checks below are skipped in that
        // case.
        boolean valid = super.validate(hasValue, c);

        if (valid)
        {
            // у непустой гиперссылки должны быть заданы и URL, и текст
            Hyperlink link = hasValue.getValue();
            boolean url = !StringUtilities.isEmptyTrim(link.getURL());
            boolean text = !StringUtilities.isEmptyTrim(link.getText());

            // A link with a URL but whitespace-only text fails, as does the reverse case.
            valid &= url && text;

            if (!valid)
            {
                // The same message the parent uses for a missing link.
                c.addValidationMessage(messages.cantBeEmpty());
            }
        }

        return valid;
    }

    @Override
    public void validateAsync(HasValueOrThrow<Hyperlink> hasValue, HasValidationCallback c)
    {

        validate(hasValue, c);
    }
}
