package ru.weldalix.core.server;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.LocaleContextHolder;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Хелпер с утильными методами перевода
 *
 */
public class LocaleUtils
{
    /**
     * Fallback used when neither personal nor interface settings give a locale.
     */
    private static final Locale DEFAULT_LOCALE = new Locale("ru");
    
    /**
     * Session attribute key under which setLocale stores the locale and initLocale reads it.
     */
    public static final String KEY = LocaleUtils.class.getName() + ":Locale";
    
    /**
     * Возвращает локаль пользователя {@code userUUID}. Сначала проверяются
     * персональные настройки пользователя, если локаль в них не установлена,
     * то используются настройки интерфейса. В случае, если и там не установлена
     * локаль, то используется локаль по умолчанию (русская).
     */
    public static Locale getUserLocale(String userUUID)
    {
        SpringContext context = SpringContext.getInstance();
        MetainfoService metainfoService = context.getBean(MetainfoService.class);
        Locale locale = null;
        // An empty or null UUID skips personal settings and goes straight to interface settings.
        if(!StringUtilities.isEmpty(userUUID))
        {
            PersonalSettings personalSettings = metainfoService.getPersonalSettings(userUUID);
            if(personalSettings != null && personalSettings.getLocale() != null)
            {
                locale = new Locale(personalSettings.getLocale());
            }
        }
        if(locale == null)
        {
            InterfaceSettings interfaceSettings = metainfoService.getInterfaceSettings();
            locale = interfaceSettings != null && interfaceSettings.getLocale() != null
                    ? new Locale(interfaceSettings.getLocale()) : DEFAULT_LOCALE;
        }
        return locale;
    }
    
    /**
     * Устанавливает в {@link LocaleContextHolder} локаль, сохранённую в сессии {@code session};
     * если её там нет, сбрасывает контекст локали
     */
    public static void initLocale(HttpSession session)
    {
        Object value = session.getAttribute(KEY);
        // A missing attribute (setLocale has not run for this session) resets the thread's locale
        // context.
        if(value instanceof Locale)
        {
            final Locale locale = (Locale)value;
            // The context is bound to the current thread, so this has to be called for each
            // request thread.
            LocaleContextHolder.setLocaleContext(new LocaleContext()
            {
                
                @Override
                public Locale getLocale()
                {
                    return locale;
                }
                
                @Override
                public String toString()
                {
                    return locale.toString();
                }
            });
        }
        else
        {
            LocaleContextHolder.resetLocaleContext();
        }
    }
    
    public static void setLocale(HttpServletRequest request)
    {
        SpringContext context = SpringContext.getInstance();
        MetainfoService metainfoService = context.getBean(MetainfoService.class);
        PersonalSettings settings = metainfoService.getPersonalSettings(context.getCurrentUserUuid());
        HttpSession session = request.getSession();
        if(settings != null && settings.getLocale() != null)
        {
            session.setAttribute(KEY, new Locale(settings.getLocale()));
        }
        else
        {
            InterfaceSettings interfaceSettings = metainfoService.getInterfaceSettings();
            if(interfaceSettings != null && interfaceSettings.getLocale() != null)
            {
                session.setAttribute(KEY, new Locale(interfaceSettings.getLocale()));
            }
            else
            {
                session.setAttribute(KEY, DEFAULT_LOCALE);
            }
        }
    }
}
