package ru.weldalix.core.client.content.sccase.agrserv.property.tree;

import com.google.common.base.Preconditions;

import ru.weldalix.core.client.content.sccase.agrserv.item.FolderItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.tree.IsFolderPredicate;

/**
 * Decides which tree nodes are folders: exactly the FolderItem instances, so anything else counts
 * as a selectable leaf.
 */
public class AgreementServiceFolderPredicate implements IsFolderPredicate<IAgreementService>
{
    /**
     * {@inheritDoc}
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
    public boolean apply(IAgreementService obj)
    {
        // A null node fails fast with NullPointerException rather than being reported as a
        // non-folder.
        Preconditions.checkNotNull(obj);
        return obj instanceof FolderItem;
    }
}
