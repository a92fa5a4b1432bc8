package ru.weldalix.admin.client;

import ru.weldalix.core.client.MainDisplay;

/**
 * Интерфейс дисплея в административном приложении
 */
public interface AdminDisplay extends MainDisplay
{
}
