package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;

/**
 * Коллбэк, обрабатывающий иерархию классов, необходимый для построения дерева классов.
 * Передает полученную иерархию в модель выбора.
 *
 * @param <M> - модель выбора
 *
 */
public class HierarchicalHierarchyCallback<M extends HierarchicalMultiSelectionModel<DtObject>>
    extends DefaultHierarchyCallback<M>
{
    @Inject
    public HierarchicalHierarchyCallback(@Assisted IMetaClassTreeViewModel<M> treeViewModel,
            @Assisted DtoMetaClassTreeSource<?> dataSource)
    {
        super(treeViewModel, dataSource);
    }

    /**
     * Действие, которое выполнится при успешном выполнении
     * @param hierarchy возвращаемая иерархия классов
     */
    @Override
    protected void handleSuccess(DtoMetaClassHierarchy hierarchy)
    {
        // The default handling runs first, then the same hierarchy is set on the selection model
        // so that it can apply hierarchical selection rules.
        super.handleSuccess(hierarchy);
        treeViewModel.getSelectionModel().setHierarchy(hierarchy);
    }
}
