/*
 * Reports the current language: either the cached language part of the GWT locale, or the marker
 * "client" when the host page carries a meta tag flagging a client locale.
 */
package ru.weldalix.core.client.utils;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.MetaElement;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.i18n.client.LocaleInfo;

import ru.weldalix.core.shared.utils.ILocaleInfo;

public class LocaleInfoImpl implements ILocaleInfo
{
    private static String LANG;

    public static String getLang()
    {
        if (LANG == null)
        {
            String locale = LocaleInfo.getCurrentLocale().getLocaleName();
            int pos = locale.indexOf('_');
            // Keeps only the part before the first underscore, so "ru_RU" becomes "ru" and "en"
            // stays "en"; the static field is filled once.
            LANG = pos > -1 ? locale.substring(0, pos) : locale;
        }
        return LANG;
    }

    @Override
    public String getCurrentLang()
    {
        if (isClientLang())
            return "client";
        return getLang();
    }

    public boolean isClientLang()
    {
        NodeList<Element> heads = Document.get().getElementsByTagName("head");
        Element head = heads.getItem(0);
        assert head != null : "The host HTML page does not have a <head> element which is required by ThemeService";

        NodeList<Element> metaElements = head.getElementsByTagName("meta");
        for (int i = 0; i < metaElements.getLength(); i++)
        {
            MetaElement meta = metaElements.getItem(i).cast();
            String content = meta.getAttribute("content");
            // Content is expected as name=value, so "isClientLocale=true" gives true; the first
            // matching meta wins, and any value other than "true" in any case gives false.
            String[] split = content.split("=");
            if ("isClientLocale".equals(split[0]))
                return Boolean.valueOf(split[1]);
        }
        return false;
    }

}
