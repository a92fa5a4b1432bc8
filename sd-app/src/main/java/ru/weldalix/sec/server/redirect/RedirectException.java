package ru.weldalix.sec.server.redirect;

/**
 * Прерывает обработку запроса, требуя перенаправить пользователя по заданному адресу. Перенаправление
 * выполняет {@link RedirectFilter}.
 */
public class RedirectException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final String url;

    public RedirectException(String url)
    {
        // The target URL is also put in the message, so it shows up wherever the exception is
        // logged.
        super("Redirect to " + url);
        this.url = url;
    }

    /**
     * @return адрес перенаправления
     */
    public String getUrl()
    {
        return url;
    }
}
