/*
 * Display for the scheme page that accepts child displays through add.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme;

import ru.weldalix.core.client.mvp.Display;

/**
 * Представление редактирования схемы эскалации
 */
public interface EscalationSchemeInfoDisplay extends Display
{
    void add(Display child);
}
