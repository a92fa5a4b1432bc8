/*
 * Reports the language code of the locale that Spring holds for the current thread.
 */
package ru.weldalix.core.server.util;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.utils.ILocaleInfo;

@Component
public class LocaleInfoImpl implements ILocaleInfo
{

    @Override
    public String getCurrentLang()
    {
        return LocaleContextHolder.getLocale().getLanguage();
    }

}
