/*
 * Base GWT cell that renders each tree value as SafeHtml: the Cell render takes the title and id
 * through overridable getTitle and getId and appends what the protected render(title, id, value)
 * returns, the hook subclasses override to grey, pad or wrap markup. The selection model is
 * unwrapped once from the assisted Container argument, while the HTML templates are field-injected
 * after construction, so the constructor cannot use them.
 */
package ru.weldalix.core.client.tree.cell;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.IHierarchyUUIDIdentifiable;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public class ContentTreeCell<T extends ITitled & IUUIDIdentifiable, M extends SelectionModel<T>> extends AbstractCell<T>
{
    protected final M model;

    @Inject
    public ContentTreeCell(@Assisted Container<M> selModel)
    {
        super();
        this.model = selModel.getValue();
    }

    @Inject
    CommonHtmlTemplates htmlTemplates;

    @Override
    public void render(Cell.Context context, T value, SafeHtmlBuilder sb)
    {
        String title = getTitle(value);
        String id = getId(value);
        sb.append(render(title, id, value));
    }

    protected String getId(T value)
    {
        // Values carrying a hierarchy UUID use it as the element id; all others fall back to their
        // own UUID.
        return value instanceof IHierarchyUUIDIdentifiable ? ((IHierarchyUUIDIdentifiable)value).getHierarchyUUID()
                : ((IUUIDIdentifiable)value).getUUID();
    }

    protected String getTitle(T value)
    {
        return value.getTitle();
    }

    protected SafeHtml render(String title, String id, T value)
    {
        // An empty id yields only the escaped title, without the id template.
        return StringUtilities.isEmpty(id) ? SafeHtmlUtils.fromString(title) : htmlTemplates.textWithId(id, title);
    }
}
