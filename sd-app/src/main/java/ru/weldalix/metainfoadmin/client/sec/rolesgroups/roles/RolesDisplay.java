package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.ImplementedBy;

import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecItemsDisplay;

/**
 * Список ролей
 * 
 */
@ImplementedBy(RolesDisplayImpl.class)
public interface RolesDisplay extends SecItemsDisplay<Role>
{
    /**
     * Добавить колонку отображения c классом
     * 
     * @param column
     *            колонка
     */
    void addClassColumn(Column<Role, SafeHtml> column);

    /**
     * Добавить колонку, отображающую изображение (например, иконка)
     * 
     * @param column
     *            колонка
     * @param name
     *            имя колонки
     */
    void addColumn(Column<Role, ImageResource> column, String name);
}
