/*
 * Renders one move-list entry as an icon image followed by a link-styled caption; both the image
 * resource and the message come from the item's direction.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Image;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select.SelectListTemplates;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;

/**
 * Класс отображения ячеек
 */
public class MoveTabSelectListCell extends AbstractCell<MoveTabSelectItem> implements PopupListSelectCell<MoveTabSelectItem>
{

    /**
     * Конструктор класса MoveTabSelectListCell
     */
    public MoveTabSelectListCell()
    {
        super();
    }

    /**
     * A single template instance, created through GWT.create, is shared by all cells.
     */
    private static SelectListTemplates templates = GWT.create(SelectListTemplates.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void render(Cell.Context context, MoveTabSelectItem value, SafeHtmlBuilder sb)
    {
        // DRAG_AND_DROP entries produce no markup at all; a null value fails here with a
        // NullPointerException, because getDirection is called on it.
        if (value.getDirection() == FlowPresenter.Direction.DRAG_AND_DROP) return ;

        Image image = AbstractImagePrototype.create(value.getDirection().getImageResource()).createImage();
        image.addStyleName(WidgetResources.INSTANCE.all().bColContentPopupImage());

        // The image widget's HTML is appended as a constant without escaping, while the caption
        // text goes through the SafeHtml template.
        sb.appendHtmlConstant(image.toString());
        sb.append(templates.anchorWithoutHref(value.getDirection().getMessage()));
    }
}
