package ru.weldalix.core.shared;

/**
 * Данный интерфейс описывает то, что объект может хранить информацию о часовом поясе, в котором он был создан, или в
 * котором должен бьыть показан пользователям.
 */
public interface IHasTimeZone
{
    /**
     * Получает ID часового пояса (например Asia/Yekaterinburg) или 
     * <code>null</code>, если используется часовой пояс по умолчанию
     * @return null или ID часового пояса.
     */
    public String getTimeZoneID();
    /**
     * Задает ID часового пояса (например Asia/Yekaterinburg)
     * @param timeZoneID ID часового пояса или <code>null</code> для использования часового пояса по умолчанию.
     */
    public void setTimeZoneID(String timeZoneID);
}
