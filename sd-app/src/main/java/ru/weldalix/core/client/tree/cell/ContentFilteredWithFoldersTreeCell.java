/*
 * Extends the grey-out filtered cell by wrapping every rendered value in a div, and gives folders,
 * as decided by the injected predicate, the blue folder icon class from the tree cell stylesheet.
 */
package ru.weldalix.core.client.tree.cell;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.IsFolderPredicate;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

@SuppressWarnings("rawtypes")
public class ContentFilteredWithFoldersTreeCell<T extends ITitled & IUUIDIdentifiable, M extends FilteredSelectionModel<T>>
        extends ContentFilteredTreeCell<T, M, DtoTreeGinModule.WithFolders>
{
    @Inject
    private IsFolderPredicate<T> folderPredicate;

    @Inject
    public ContentFilteredWithFoldersTreeCell(@Assisted Container<M> selModel)
    {
        super(selModel);
    }

    @Inject
    TreeCellResources resources;

    @SuppressWarnings("unchecked")
    @Override
    protected SafeHtml render(String title, String id, T value)
    {
        // Runs before the class name is used so the stylesheet is in the page when the div is
        // shown; repeated calls add nothing.
        resources.treeCellCss().ensureInjected();
        SafeHtml html = super.render(title, id, value);
        String className = folderPredicate.apply(value) ? resources.treeCellCss().treeFolderBlueIcon() : "";
        // Non-folders still get the div wrapper, just with an empty class name.
        return htmlTemplates.div(className, html);
    }

}
