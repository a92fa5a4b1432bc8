/*
 * Resolves localized messages from the Spring MessageSource. When a code is missing for the
 * requested locale, it logs a warning and retries with the JVM default locale.
 */
package ru.weldalix.core.server.util;

import java.util.Locale;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class MessageFacade
{
    private static final Logger LOG = LoggerFactory.getLogger(MessageFacade.class);

    @Inject
    MessageSource messages;

    /**
     * Uses getLocale, so a "client" language is read as Russian. If the fallback lookup also
     * fails, its NoSuchMessageException reaches the caller.
     */
    public String getMessage(String code)
    {
        try
        {
            return messages.getMessage(code, null, getLocale());
        }
        catch (NoSuchMessageException e)
        {
            logNotExists(code);
            return messages.getMessage(code, null, Locale.getDefault());
        }
    }

    public String getMessage(String code, Locale locale, Object... args)
    {
        try
        {
            return messages.getMessage(code, args, locale);
        }
        catch (NoSuchMessageException e)
        {
            logNotExists(code);
            return messages.getMessage(code, args, Locale.getDefault());
        }
    }

    public String getMessage(String code, Object... args)
    {
        return getMessage(code, getLocale(), args);
    }

    /**
     * No fallback: a missing code throws straight to the caller.
     */
    public String getMessageUnsafe(String code, Locale locale, Object... args)
    {
        return messages.getMessage(code, args, locale);
    }

    /**
     * True if the code exists in the current locale or the default one. A code found only through
     * the fallback still logs a warning.
     */
    public boolean hasMessage(String code)
    {
        try
        {
            getMessage(code);
            return true;
        }
        catch (NoSuchMessageException e)
        {
            return false;
        }
    }

    protected void logNotExists(String code)
    {
        LOG.warn("Hasn't massage '" + code + "' for " + LocaleContextHolder.getLocale());
    }

    private Locale getLocale()
    {
        // The language "client" is mapped to the "ru" locale; any other locale passes through
        // unchanged.
        if (LocaleContextHolder.getLocale().getLanguage().equals("client"))
        {
            return new Locale("ru");
        }
        return LocaleContextHolder.getLocale();
    }
}
