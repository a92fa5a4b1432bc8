package ru.weldalix.core.client.content.sccase.agrserv.property.tree;

import com.google.common.base.Preconditions;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.content.sccase.agrserv.item.FolderItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.tree.view.TreeViewModelImpl;

/**
 * Модель для построения дерева услуг и договоров
 */
public class AgreementServiceTreeViewModel
        extends
            TreeViewModelImpl<IAgreementService, AgreementServiceSingleSelectionModel,
                    TreeViewModelContext<IAgreementService, AgreementServiceSingleSelectionModel>>
{
    @Inject
    @Named("hiddenRoot")
    private IAgreementService HIDDEN_ROOT;

    /**
     * {@inheritDoc}
     */
    @Override
    public IAgreementService getHiddenRoot()
    {
        return HIDDEN_ROOT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPageSize()
    {
        // Zero is passed to the base model as the page size.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLeaf(Object obj)
    {
        // Nodes that are not folders, FolderItem being the folder type, are leaves and cannot be
        // expanded; null is rejected.
        Preconditions.checkNotNull(obj);
        return !(obj instanceof FolderItem);
    }

}
