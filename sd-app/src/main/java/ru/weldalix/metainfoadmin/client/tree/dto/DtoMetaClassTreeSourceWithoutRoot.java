/*
 * Removes one level from the top of the tree: the roots picked by the base class are replaced by
 * their children from the hierarchy. For example, if the base roots are [A] and A has children B
 * and C, the tree starts with B and C.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.tree.dto.DtoKeyProvider;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;

/**
 * "Дерево дерев" классов.
 *
 * @param <T> тип контекста дерева
 */
public class DtoMetaClassTreeSourceWithoutRoot<T extends DtoMetaClassTreeContext> extends DtoMetaClassTreeSource<T>
{
    @Inject
    public DtoMetaClassTreeSourceWithoutRoot(@Assisted T context, DtoKeyProvider keyProvider)
    {
        super(context, keyProvider);
    }


    @Override
    protected List<DtObject> getRoots(DtoMetaClassHierarchy hierarchy)
    {
        List<DtObject> roots = super.getRoots(hierarchy);
        // Each base root is expanded through CHILDREN_EXTRACTOR, which ends in getChildren.
        return CollectionUtils.convolve(roots, CHILDREN_EXTRACTOR);
    }
}
