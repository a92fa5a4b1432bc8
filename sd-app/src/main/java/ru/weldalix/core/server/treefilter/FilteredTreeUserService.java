package ru.weldalix.core.server.treefilter;

import ru.weldalix.metainfo.shared.AttributeFqn;

/**
 * Сервис, информирующий для конкретного атрибута, сколько клиентов его используют и когда к нему обращался текущий
 * пользователь.
 */
public interface FilteredTreeUserService
{
    /**
     * Возвращает количество пользователей, использующих данный кеш.
     */
    int countUsing(AttributeFqn attrFqn);

    /**
     * Возвращает метку времени, когда текущий пользователь обращался к этому атрибуту в последний раз. Если раньше не
     * было обращения к этому атрибуту, возвращает результат вызова {@link #updateUserTimestamp(AttributeFqn)}.
     */
    long getUserTimestamp(AttributeFqn attrFqn);

    /**
     * Добавляет текущего пользователя к списку использующих атрибут или удаляет его из этого списка.
     */
    void setUserUsing(AttributeFqn attrFqn, boolean using);

    /**
     * Обновляет метку времени, когда текущий пользователь обратился к атрибуту.
     * @param attrFqn атрибут, время обращения к которому нужно обновить.
     * @return время обращения.
     */
    long updateUserTimestamp(AttributeFqn attrFqn);
}
