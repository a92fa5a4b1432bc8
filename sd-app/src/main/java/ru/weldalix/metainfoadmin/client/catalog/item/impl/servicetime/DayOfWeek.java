/*
 * Value holder for one weekday: its 1-based number, a localized full name and a lowercase English
 * name; the setters are private, so the values cannot change after construction.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime;

public class DayOfWeek
{
    private String engTitle;
    private int number;
    private String title;

    /**
     * Конструктор.
     */
    DayOfWeek()
    {
    }

    /**
     * Конструктор.
     */
    DayOfWeek(int number, String title, String engTitle)
    {
        // The constructors are package-private, so only code in this package, such as DaysOfWeek,
        // creates instances.
        this.setNumber(number);
        this.setTitle(title);
        this.setEngTitle(engTitle);
    }

    public String getEngTitle()
    {
        return engTitle;
    }

    public int getNumber()
    {
        return number;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Private setters are used only by the constructor, which keeps instances read-only for
     * callers.
     */
    private void setEngTitle(String engTitle)
    {
        this.engTitle = engTitle;
    }

    private void setNumber(int number)
    {
        this.number = number;
    }

    private void setTitle(String title)
    {
        this.title = title;
    }

}
