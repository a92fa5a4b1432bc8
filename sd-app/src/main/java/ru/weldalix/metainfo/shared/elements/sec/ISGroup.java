package ru.weldalix.metainfo.shared.elements.sec;

import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Группа пользователей в том виде, в каком она доступна скриптам (значения атрибутов типа
 * "группы пользователей").
 */
public interface ISGroup extends HasCodeAndTitle
{
}
