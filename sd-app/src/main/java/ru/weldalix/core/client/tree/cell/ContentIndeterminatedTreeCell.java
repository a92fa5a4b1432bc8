/*
 * Tree cell for a fast selection model that picks one of three renderings from two model queries,
 * asking about leaf status first and selectability only for leaves.
 */
package ru.weldalix.core.client.tree.cell;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.FastSelectionModel;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Ячейка, в которой не листья дерева помечены серым цветом
 */
@SuppressWarnings("unchecked")
public class ContentIndeterminatedTreeCell<T extends ITitled & IUUIDIdentifiable, M extends FastSelectionModel<T>>
        extends ContentTreeCell<T, M>
{
    @Inject
    public ContentIndeterminatedTreeCell(@Assisted Container<M> selModel)
    {
        super(selModel);
    }

    @Override
    protected SafeHtml render(String title, String id, T value)
    {
        if (model.isLeaf(value))
        {
            if (model.isSelectable(value))
            {
                return super.render(title, id, value);
            }
            else
            {
                // Unselectable leaves are grey like inner nodes but also get the padding value 20,
                // which inner nodes never receive.
                return htmlTemplates.paddedColoredTextSpanWithId(id, title, "#aaa", 20);
            }
        }
        else
        {
            // Inner nodes are grey whatever isSelectable would answer, since that check is not
            // reached on this branch.
            return htmlTemplates.coloredTextSpanWithId(id, title, "#aaa");
        }
    }

}
