package ru.weldalix.commons.shared.utils;

/**
 * Получение случайных уникальных идентификаторов (UUID версии 4, например для кодов новых
 * элементов). Доступно и на клиенте, и на сервере.
 */
public final class UUIDGetter
{
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * @return новый случайный идентификатор вида xxxxxxxx-xxxx-4xxx-yxxx-xxxxxxxxxxxx
     */
    public static String get()
    {
        StringBuilder sb = new StringBuilder(36);
        // There are 36 characters: 32 hex digits plus hyphens at positions 8, 13, 18 and 23.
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
                int digit = (int)(Math.random() * 16);
                // Position 14 is the fixed version digit 4. Position 19 holds the variant: (digit
                // & 0x3) | 0x8 gives 8, 9, a or b.
                sb.append(HEX_DIGITS[i == 19 ? (digit & 0x3) | 0x8 : digit]);
            }
        }
        return sb.toString();
    }

    private UUIDGetter()
    {
    }
}
