package ru.weldalix.core.client.widgets.select;

/** Константы для SelectList */
public interface SelectListConstants
{
    /** на сколько пикселов увеличиваем отступ при увеличении уровня (древовидные списки) */
    public static final int INDENT = 10;
}
