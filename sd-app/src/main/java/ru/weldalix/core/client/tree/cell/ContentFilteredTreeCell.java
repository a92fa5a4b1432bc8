/*
 * Tree cell that greys out values the filtered selection model reports as unselectable, and
 * renders selectable ones exactly as the base content cell does.
 */
package ru.weldalix.core.client.tree.cell;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public class ContentFilteredTreeCell<T extends ITitled & IUUIDIdentifiable, M extends FilteredSelectionModel<T>, F extends DtoTreeGinModule.Folders>
        extends ContentTreeCell<T, M>
{
    @Inject
    public ContentFilteredTreeCell(@Assisted Container<M> selModel)
    {
        super(selModel);
    }

    @Override
    protected SafeHtml render(String title, String id, T value)
    {
        // Unselectable values always get the grey span carrying the id, even an empty one, while
        // selectable ones go to the base, which drops the id for an empty id.
        return model.isSelectable(value) ? super.render(title, id, value) : htmlTemplates
                .coloredTextSpanWithId(id, title, "#aaa");
    }
}
