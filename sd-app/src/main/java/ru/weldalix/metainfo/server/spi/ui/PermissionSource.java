package ru.weldalix.metainfo.server.spi.ui;

import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Провайдер прав доступа.<br>
 * Предоставляет минимальный необходимый набор прав.
 *
 * @param <T> - тип контрола
 */
public interface PermissionSource<T extends Content>
{
    /**
     * @param obj - Объект-владелец в UI-форме. Может быть null.
     */
    Collection<String> getPermissions(@Nullable IHasMetaInfo obj, T content);
}
