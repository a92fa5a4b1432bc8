/*
 * Contract for a form context. On top of Context and ready-state tracking, it exposes the
 * metaclass FQNs, the current object or objects, and permission checks by content or by content
 * UUID.
 */
package ru.weldalix.dynaform.client;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Контекст Dynaform'ы. Содержит метаинформацию и текущий контекст
 *
 */
public interface DynaContext extends Context, HasReadyState
{
    List<ClassFqn> getMetaClassesFqn();

    @CheckForNull
    DtObject getObject();

    Set<DtObject> getObjects();

    PermissionHolder getPermissions();

    boolean hasPermission(Content content, String permissionKey);

    boolean hasPermission(String contentUuid, String permissionKey);

	void setObjects(List<DtObject> objects);
}
