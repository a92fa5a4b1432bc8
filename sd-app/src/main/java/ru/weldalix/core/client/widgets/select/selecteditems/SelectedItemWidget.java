/*
 * Renders one selected item as a labelled block with a delete image. Clicking the image while
 * enabled deselects the item in the model given to the constructor. The title is the item's plain
 * title or the formatter's sanitized HTML, and a debug id comes from the item's UUID or code.
 */
package ru.weldalix.core.client.widgets.select.selecteditems;

import com.google.common.base.Function;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Представление выбранного {@link ITitled}. Рисуется, как некоторый блок с иконкой удаления.
 * 
 */
public class SelectedItemWidget<T extends ITitled> extends Composite implements HasEnabled
{
    interface SelectedItemWidgetUiBinder extends UiBinder<Widget, SelectedItemWidget<?>>
    {
    }

    private static SelectedItemWidgetUiBinder uiBinder = GWT.create(SelectedItemWidgetUiBinder.class);

    @UiField
    FlowPanel panel;

    @UiField
    Label title;

    @UiField
    Image delImg;

    private boolean enabled = true;

    public SelectedItemWidget(final SelectionModel<T> selectionModel, final T item, Function<T, String> formatter)
    {
        // Must run first, because createAndBindUi fills panel, title and delImg, which every later
        // step uses.
        initWidget(uiBinder.createAndBindUi(this));

        // удаляем с клика по крестику
        delImg.addHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Checked on each click, so setEnabled takes effect without re-adding the handler;
                // the block itself is removed only by whoever listens to the model.
                if (enabled)
                {
                    selectionModel.setSelected(item, false);
                }
            }
        }, ClickEvent.getType());

        if (formatter == null)
        {
            // Inner text is escaped, so a title such as "<b>" shows literally.
            title.getElement().setInnerText(item.getTitle());
        }
        else
        {
            // Formatter output may hold markup; SimpleHtmlSanitizer keeps only simple tags and
            // escapes the rest.
            title.getElement().setInnerHTML(SimpleHtmlSanitizer.sanitizeHtml(formatter.apply(item)).asString());
        }

        // An item that is both identifiable and coded takes this branch and gets no formtag id.
        if (item instanceof IUUIDIdentifiable)
        {
            panel.ensureDebugId(((IUUIDIdentifiable)item).getUUID());
        }
        else if (item instanceof HasCode)
        {
            // For code "status" the title element gets id "formtag-status".
            title.getElement().setId("formtag-" + ((HasCode)item).getCode());
            panel.ensureDebugId(((HasCode)item).getCode());
        }
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
