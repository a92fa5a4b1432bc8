package ru.weldalix.core.shared.utils;

/**
 * Генератор случайных уникальных идентификаторов (в формате UUID версии 4), работающий и на сервере, и на клиенте
 */
public class UUIDGenerator
{
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static final UUIDGenerator INSTANCE = new UUIDGenerator();

    public static UUIDGenerator get()
    {
        return INSTANCE;
    }

    private UUIDGenerator()
    {
    }

    /**
     * @return новый случайный идентификатор вида xxxxxxxx-xxxx-4xxx-yxxx-xxxxxxxxxxxx
     */
    public String nextUUID()
    {
        StringBuilder sb = new StringBuilder(36);
        for (int i = 0; i < 36; i++)
        {
            if (i == 8 || i == 13 || i == 18 || i == 23)
            {
                sb.append('-');
            }
            else if (i == 14)
            {
                sb.append('4');
            }
            else
            {
                // Math.random() is in [0, 1), so r is 0..15, a valid index into HEX.
                int r = (int)(Math.random() * 16);
                // Position 19 keeps two random bits and sets the high bit, giving 8..11. Example:
                // r = 13 gives (13 & 3) | 8 = 9, so '9'.
                sb.append(HEX[i == 19 ? (r & 0x3) | 0x8 : r]);
            }
        }
        return sb.toString();
    }
}
