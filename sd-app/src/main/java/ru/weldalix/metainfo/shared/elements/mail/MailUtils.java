/*
 * Builds a sender string from ISendMailParameters by joining the display name and the address in
 * angle brackets, leaving out each part that is empty.
 */
package ru.weldalix.metainfo.shared.elements.mail;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Вспомогательные методы для отправки почты
 */
public class MailUtils
{
    public static String getMailSender(ISendMailParameters sendMailParameters)
    {
        StringBuilder fromStr = new StringBuilder();
        if (sendMailParameters != null)
        {
            if (StringUtilities.isNotEmpty(sendMailParameters.getName()))
            {
                fromStr.append(sendMailParameters.getName());
            }
            if (StringUtilities.isNotEmpty(sendMailParameters.getFrom()))
            {
                // With name "Desk" and from "box" the result is "Desk <box>"; with only the
                // address set it is " <box>", and with only the name set it is "Desk".
                fromStr.append(" <").append(sendMailParameters.getFrom()).append('>');
            }
        }
        // Null parameters, or both parts empty, give an empty string.
        return fromStr.toString();
    }

}
