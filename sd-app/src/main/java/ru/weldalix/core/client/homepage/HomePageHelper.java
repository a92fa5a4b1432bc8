package ru.weldalix.core.client.homepage;

/**
 * Клиентский помощник для доступа к данным домашней страницы, при помощи нативных методов GWT.
 */
public class HomePageHelper
{
    /**
     * Возвращает значение {@link Constants#HOME_PAGE_INTERFACE_NAME}, установленное системным свойством с соответствующим ключом.
     * 
     * @return значение {@link Constants#HOME_PAGE_INTERFACE_NAME}
     */
    public static native String getHomePageInterface()
    /*-{
        return $wnd[@ru.weldalix.core.server.script.api.HomePage::HOME_PAGE_INTERFACE_MODULE_PROPERTY];
    }-*/;

    /**
     * Возвращает значение {@link Constants#HOME_PAGE_TOKEN_NAME}, установленное системным свойством с соответствующим ключом.
     * 
     * @return значение {@link Constants#HOME_PAGE_TOKEN_NAME}
     */
    public static native String getHomePageToken()
    /*-{
        return $wnd[@ru.weldalix.core.server.script.api.HomePage::HOME_PAGE_TOKEN_PROPERTY];
    }-*/;
}
