package ru.weldalix.core.client.content.toolbar.display.factories;

/**
 * Описание кнопки.
 */
public class ButtonDescription
{
    /** Код кнопки. */
    private final String code;

    /** Название кнопки. */
    private final String title;

    /** Код команды, вызываемой при нажатии кнопки. */
    private final String command;

    /**
     * All three values are stored as given, with no null check; any of them may be null.
     */
    public ButtonDescription(String code, String title, String command)
    {
        this.code = code;
        this.title = title;
        this.command = command;
    }

    /**
     * Получить код.
     *
     * @return Код кнопки.
     */
    public String getCode()
    {
        return code;
    }

    /**
     * Получить код команды.
     *
     * @return Код команды, вызываемой при нажатии на кнопку.
     */
    public String getCommand()
    {
        return command;
    }

    /**
     * Получить название кнопки.
     *
     * @return Название кнопки.
     */
    public String getTitle()
    {
        return title;
    }
}
