package ru.weldalix.core.shared.timer;

/**
 * Статус счетчика времени. Код статуса хранится в базе данных (свойство statusCode)
 */
public enum Status
{
    /**
     * Не запущен
     */
    NOTSTARTED("n"),
    /**
     * Активен (идет отсчет)
     */
    ACTIVE("a"),
    /**
     * Приостановлен
     */
    PAUSED("p"),
    /**
     * Остановлен
     */
    STOPED("s"),
    /**
     * Кончился запас времени (только для счетчика обратного времени)
     */
    EXCEED("e");

    /**
     * @return статус с заданным кодом или null, если такого нет
     */
    public static Status getByCode(String code)
    {
        for (Status status : values())
        {
            // equals is called on the constant's own code, so a null argument matches nothing and
            // the method returns null instead of throwing.
            if (status.code.equals(code))
            {
                return status;
            }
        }
        return null;
    }

    private final String code;

    private Status(String code)
    {
        // Codes are stored in the database, so changing a letter makes stored values resolve to
        // null through getByCode.
        this.code = code;
    }

    /**
     * @return код статуса
     */
    public String getCode()
    {
        return code;
    }
}
