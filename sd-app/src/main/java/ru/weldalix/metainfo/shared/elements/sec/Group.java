package ru.weldalix.metainfo.shared.elements.sec;

import ru.weldalix.common.shared.Snapshotable;

/**
 * Группа пользователей (элемент настройки безопасности).
 */
public interface Group extends ISGroup, Snapshotable
{
}
