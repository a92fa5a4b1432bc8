package ru.weldalix.core.server.script.api;

/**
 * Имена свойств окна, в которые страница приложения записывает домашнюю страницу пользователя
 * (переносится в клиент GWT, его читает HomePageHelper)
 */
public final class HomePage
{
    /**
     * Свойство окна с токеном домашней страницы
     */
    public static final String HOME_PAGE_TOKEN_PROPERTY = "homePage";

    /**
     * Свойство окна с модулем (интерфейсом) домашней страницы
     */
    public static final String HOME_PAGE_INTERFACE_MODULE_PROPERTY = "homePageInterface";

    /**
     * Holds only property-name constants, so construction is blocked and callers use the constants
     * statically.
     */
    private HomePage()
    {
    }
}
