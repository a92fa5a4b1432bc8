/*
 * Decides whether a responsible-tree node may be selected, refusing folder-catalog items and items
 * flagged as disabled.
 */
package ru.weldalix.core.client.tree.dto.impl.responsible;

import com.google.common.base.Predicate;

import javax.inject.Singleton;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Предикат для выбора объектов в дереве выбора ответственного
 *
 */
@Singleton
public class ResponsibleTreeSelectionPredicate implements Predicate<DtObject>
{
    @Override
    public boolean apply(DtObject dto)
    {
        // The disabled flag is read with a default of false, so an object without the property
        // counts as enabled.
        return !Constants.FolderCatalog.FQN.isSomeClass(dto.getMetainfo())
               && !dto.getProperty("__option__disabled__", false);
    }

}
