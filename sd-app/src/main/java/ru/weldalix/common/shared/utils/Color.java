package ru.weldalix.common.shared.utils;

import java.io.Serializable;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Цвет (значение атрибута типа "цвет"), хранится как шестнадцатеричный код "rrggbb".
 */
public class Color implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * WHITE and white are the same instance.
     */
    public static final Color white = new Color("ffffff");
    public static final Color WHITE = white;
    public static final Color black = new Color("000000");
    public static final Color GREEN = new Color("00ff00");

    private static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * Разбирает код цвета: "rrggbb" или "rgb", с "#" в начале или без.
     *
     * @throws NumberFormatException если код не является кодом цвета
     */
    public static Color valueOf(String code)
    {
        return new Color(code);
    }

    /**
     * Case is folded before the check, because only lowercase hex digits pass it. For example, "
     * #ABC " becomes "aabbcc".
     */
    private static String normalize(String code)
    {
        if (null == code)
        {
            throw new NumberFormatException("null");
        }
        String hex = code.trim().toLowerCase();
        if (hex.startsWith("#"))
        {
            hex = hex.substring(1);
        }
        // The short form doubles each digit, so "f0a" becomes "ff00aa".
        if (hex.length() == 3)
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 3; i++)
            {
                sb.append(hex.charAt(i)).append(hex.charAt(i));
            }
            hex = sb.toString();
        }
        if (hex.length() != 6)
        {
            throw new NumberFormatException("Not a color: " + code);
        }
        for (int i = 0; i < hex.length(); i++)
        {
            if (HEX_DIGITS.indexOf(hex.charAt(i)) < 0)
            {
                throw new NumberFormatException("Not a color: " + code);
            }
        }
        return hex;
    }

    /** Код цвета "rrggbb" */
    private String code;

    /**
     * Leaves code null. It exists for GWT RPC, which needs a no-argument constructor.
     */
    public Color()
    {
    }

    /**
     * @param code код цвета: "rrggbb" или "rgb", с "#" в начале или без
     * @throws NumberFormatException если код не является кодом цвета
     */
    public Color(String code)
    {
        this.code = normalize(code);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof Color && code.equals(((Color)obj).code);
    }

    public int getBlue()
    {
        return component(4);
    }

    public int getGreen()
    {
        return component(2);
    }

    public int getRed()
    {
        return component(0);
    }

    /**
     * Подбирает цвет, контрастный данному (например, для текста на фоне данного цвета): черный для
     * светлых цветов, белый для темных. Яркость оценивается по формуле YIQ.
     */
    public Color guessContrastColor()
    {
        // The weights sum to 1000, so yiq ranges from 0 to 255. For example, ff0000 gives 76 and
        // white; ffff00 gives 225 and black.
        int yiq = (getRed() * 299 + getGreen() * 587 + getBlue() * 114) / 1000;
        return yiq >= 128 ? black : white;
    }

    /**
     * @return код цвета "rrggbb"
     */
    public String getString()
    {
        return code;
    }

    @Override
    public int hashCode()
    {
        return code.hashCode();
    }

    /**
     * @return цвет в html-записи "#rrggbb"
     */
    public String html()
    {
        return "#" + code;
    }

    @Override
    public String toString()
    {
        return code;
    }

    /**
     * Offsets 0, 2 and 4 select rr, gg and bb. For example, "1a2b3c" gives red 26, green 43 and
     * blue 60.
     */
    private int component(int offset)
    {
        return Integer.parseInt(code.substring(offset, offset + 2), 16);
    }
}
