package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Валидатор для значений типа {@link Hyperlink}.
 */
@Singleton
public class HyperlinkValidator extends OnGetValueThrowValidator<Hyperlink>
{

    // Список разрешенных протоколов
    private static final String REGEXP_LEGAL_PROTOCOLS = "(http://|https://|ftp://|notes://|mailto:|h323:|sip://)";

    // Вид URL-а, начинающийся с www
    private static final String REGEXP_WWW = "(www\\d{0,3}[.])?";

    // Начало URL-а, идентифицирующее имя компьютера в LAN-е
    private static final String REGEXP_LOCAL = "\\\\\\\\";

    // Допустимые символы в URL-е
    private static final String REGEXP_LEGAL_CHARACTERS = "[^*]+";

    /**
     * A URL must start with an allowed protocol, an optional wwwN. prefix, or a UNC double
     * backslash. After that it may hold any characters except asterisks. With the www part
     * optional, a bare host such as example.com also matches.
     */
    private static final String REGEXP_URL_STRING = "(?:" + REGEXP_LEGAL_PROTOCOLS + "|" + REGEXP_WWW + "|" + REGEXP_LOCAL
            + ")" + REGEXP_LEGAL_CHARACTERS;

    @Override
    public boolean validate(HasValueOrThrow<Hyperlink> hasValue, HasValidationCallback callback)
    {
        if (!super.validate(hasValue, callback))
        {
            return false;
        }
        Hyperlink hyperlink = hasValue.getValue();

        // Text without a URL is rejected before the empty check. Because of this ordering, an
        // empty link only passes when both parts are blank.
        if (!isHyperlinkValid(hyperlink))
        {
            callback.addValidationMessage(messages.hyperlinkMandatoryURLValidationError());
            return false;
        }
        // A link with a blank URL and blank text is allowed. Required-ness is left to
        // NotNullHyperlinkValidator.
        if (isHyperlinkEmpty(hyperlink))
        {
            return true;
        }
        // Length is checked on the raw URL, including surrounding spaces. The later checks work on
        // the trimmed, lower-cased form.
        if (!isURLLengthValid(hyperlink.getURL()))
        {
            callback.addValidationMessage(messages.hyperlinkURLLengthError());
            return false;
        }

        // This runs before the pattern match, so an unknown scheme gets a message that names it
        // rather than the generic URL error.
        if (!isProtocolValid(hyperlink.getURL(), callback))
        {
            return false;
        }

        if (!isURLValid(hyperlink.getURL()))
        {
            callback.addValidationMessage(messages.hyperlinkURLValidationError());
            return false;
        }

        if (!isTextLengthValid(hyperlink.getText()))
        {
            callback.addValidationMessage(messages.hyperlinkTextLengthError());
            return false;
        }

        if (!isTextValid(hyperlink.getText()))
        {
            callback.addValidationMessage(messages.hyperlinkTextValidationError());
            return false;
        }

        return true;
    }

    @Override
    protected String getErrorMessage()
    {
        return messages.hyperlinkValidationError();
    }

    /**
     * Проверяет, пустая ли гиперссылка.
     * 
     * @param hyperlink
     *            ссылка.
     * @return <code>true</code>, если гиперссылка пустая, иначе <code>false</code>.
     */
    private boolean isHyperlinkEmpty(Hyperlink hyperlink)
    {
        // Пустые части ссылки приходят из виджета как null
        return StringUtilities.isEmptyTrim(hyperlink.getText()) && StringUtilities.isEmptyTrim(hyperlink.getURL());
    }

    /**
     * Проверяет, полно ли задана гиперссылка.
     * 
     * @param hyperlink
     *            ссылка.
     * @return <code>true</code>, если гиперссылка задана полностью, иначе <code>false</code>.
     */
    private boolean isHyperlinkValid(Hyperlink hyperlink)
    {
        // Only text without a URL fails here. A URL without text passes.
        return !(!StringUtilities.isEmptyTrim(hyperlink.getText()) && StringUtilities.isEmptyTrim(hyperlink.getURL()));
    }

    /**
     * Проверяет, допустим ли протокол для URL.<br>
     * Список допустимых протоколов описан в {@link #REGEXP_LEGAL_PROTOCOLS}.
     * 
     * @param protocol
     *            протокол
     * @return <code>true</code>, если протокол допустим, иначе <code>false</code>.
     */
    private boolean isProtocolValid(String protocol)
    {
        return protocol.matches(REGEXP_LEGAL_PROTOCOLS);
    }

    private boolean isProtocolValid(String url, HasValidationCallback callback)
    {
        url = url.toLowerCase().trim();

        // If there is no "://", anything up to the first colon is taken as the scheme. For
        // example, "mailto:x" gives "mailto:" and "c:\dir" gives "c:", which is rejected.
        int idx = url.indexOf("://");
        int ri = idx + 3;

        if (idx < 0)
        {
            idx = url.indexOf(':');
            ri = idx + 1;
        }

        // A URL with no colon at all has no scheme to check and passes here.
        if (idx >= 0)
        {
            String protocol = url.substring(0, ri);
            if (!isProtocolValid(protocol))
            {
                callback.addValidationMessage(messages.hyperlinkProtocolValidationError(protocol));
                return false;
            }
        }
        return true;
    }

    /**
     * Проверяет длину текста на соответствие максимально допустимой.
     * 
     * @param text
     *            текст
     * @return <code>true</code>, если длина текста допустимая, иначе <code>false</code>.
     */
    private boolean isTextLengthValid(String text)
    {
        // The text is trimmed before measuring, so padding does not count toward the 64
        // characters.
        return text == null || text.trim().length() <= 64;
    }

    private boolean isTextValid(String text)
    {
        // The text content is not restricted. Any text that passes the length check is accepted.
        return true;
    }

    /**
     * Проверяет длину URL-а на соответствие максимально допустимой.
     * 
     * @param url
     *            URL
     * @return <code>true</code>, если длина URL-а допустимая, иначе <code>false</code>.
     */
    private boolean isURLLengthValid(String url)
    {
        return url.length() <= 512;
    }

    private boolean isURLValid(String url)
    {
        url = url.toLowerCase().trim(); // case insensetive match

        return url.matches(REGEXP_URL_STRING);
    }
}
