package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups;

import com.google.inject.ImplementedBy;

import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfoadmin.client.sec.matrix.AccessMatrixDisplayBase;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.profilepopup.ProfilesPopupDisplay;

/**
 * Отображение для плоской матрицы доступов, сюда относятся матрицы доступов групп и ролей.
 */
@ImplementedBy(RolesGroupsDisplayImpl.class)
public interface RolesGroupsDisplay extends AccessMatrixDisplayBase
{
    /**
     * Показывает всплывающее окно с информацией о доступности маркера
     * @param key ключ ячейки
     * @param popup окно, которое нужно показать
     */
    void showPopup(AccessMatrix.Key key, ProfilesPopupDisplay popup);
}
