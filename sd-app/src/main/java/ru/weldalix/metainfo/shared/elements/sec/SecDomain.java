package ru.weldalix.metainfo.shared.elements.sec;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.core.shared.HasCode;

/**
 * Домен безопасности: роли, маркеры и матрица доступа класса (типа) объектов.
 */
public interface SecDomain extends HasCode, Snapshotable
{
    /**
     * @return матрица доступа домена
     */
    AccessMatrix getAccessMatrix();

    /**
     * @return коды доменов от корневого до данного
     */
    List<String> getHierarchy();

    /**
     * @return маркер по коду или null
     */
    Marker getMarker(String code);

    /**
     * @return коды маркеров домена
     */
    Set<String> getMarkerCodes();

    /**
     * @return группы маркеров домена
     */
    Collection<? extends MarkerGroup> getMarkerGroups();

    /**
     * @return маркеры домена
     */
    Collection<? extends Marker> getMarkers();

    /**
     * @return роль по коду (с учетом родительских доменов) или null
     */
    Role getRole(String code);

    /**
     * @return коды ролей домена и родительских доменов
     */
    Set<String> getRoleCodes();

    /**
     * @return роли домена и родительских доменов
     */
    Collection<? extends Role> getRoles();

    /**
     * @return роли, разрешенные нелицензированным пользователям
     */
    Collection<? extends Role> getRolesForUnlicensedUsers();
}
