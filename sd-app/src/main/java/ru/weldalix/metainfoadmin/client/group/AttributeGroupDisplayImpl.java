/*
 * Shows one attribute group as a collapsible block: a title header that toggles a four-column
 * table of up arrow, down arrow, attribute title and attribute code. Row 0 is the column header,
 * and each attribute fills the row at its list index plus one. Clicking an arrow only fires a
 * MoveAttrEvent on this widget to the handlers added through addMoveAttrHandler. The view never
 * reorders rows itself. The table changes only when setAttributes is called again with a new list.
 */
package ru.weldalix.metainfoadmin.client.group;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.NauGrid;
import ru.weldalix.core.client.widgets.WidgetMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class AttributeGroupDisplayImpl extends Composite implements AttributeGroupDisplay
{
    /**
     * Each constant's position is its table column index, and the number of constants (4) is the
     * column count passed to every resize.
     */
    private enum Columns
    {
        UP(0), DOWN(1), TITLE(2), CODE(3);

        private int position;

        Columns(int pos)
        {
            setPosition(pos);
        }

        public int getPosition()
        {
            return position;
        }

        public void setPosition(int position)
        {
            this.position = position;
        }
    }

    interface AttributeGroupDisplayImplUiBinder extends UiBinder<Widget, AttributeGroupDisplayImpl>
    {
    }

    /**
     * Created once and shared by all instances of this view.
     */
    private static AttributeGroupDisplayImplUiBinder uiBinder = GWT.create(AttributeGroupDisplayImplUiBinder.class);
    /**
     * Static and filled lazily by the first constructor, so every instance shares one message
     * bundle for the header texts.
     */
    private static CommonMessages messages;

    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    WidgetMessages widgetMessages;

    @UiField
    FlowPanel rootPanel;
    @UiField
    BlockTitleImpl title;
    @UiField
    ButtonToolBarDisplayImpl toolBar;
    @UiField
    NauGrid table;

    @Inject
    public AttributeGroupDisplayImpl()
    {
        if (null == AttributeGroupDisplayImpl.messages)
        {
            AttributeGroupDisplayImpl.messages = GWT.create(CommonMessages.class);
        }

        // Injects the table stylesheet before any widget is built, so the table style names added
        // later have rules in the page.
        WidgetResources.INSTANCE.tables().ensureInjected();

        // Binds the UiField widgets, so this call must come before fillWidgets, which styles and
        // fills them.
        initWidget(uiBinder.createAndBindUi(this));

        fillWidgets();
    }

    /**
     * Gives an arrow cell the icon and centered styles; used for both header and data rows so the
     * arrow columns line up.
     */
    public void addImageStyle(int row, int col)
    {
        table.getCellFormatter().addStyleName(row, col, WidgetResources.INSTANCE.tables().tableRowIcons());
        table.getCellFormatter().addStyleName(row, col, WidgetResources.INSTANCE.all().alignCenter());
    }

    @Override
    public HandlerRegistration addMoveAttrHandler(MoveAttrHandler handler)
    {
        // Handlers are attached to this widget, which is where the arrow images fire their events.
        return this.addHandler(handler, MoveAttrEvent.getType());
    }

    /**
     * Добавление кнопок перемещения атрибутов в интерфейсе группы.
     *
     * @param row
     *            - строка таблицы.
     * @param col
     *            - столбец таблицы.
     * @param resource
     *            - ресурс изображения.
     * @param direction
     *            - направление перемещения атрибута (up/down).
     * @param attrCode
     *            - код атрибута.
     * @param attrCount
     *            - количество атрибутов.
     */
    public void addMoveColumn(int row, int col, ImageResource resource, final Move direction,
            final String attrCode, final int attrCount)
    {
        // Because row 0 is the header, row 1 holds the first attribute and row attrCount the last.
        // With 3 attributes, row 1 gets no up arrow and row 3 no down arrow, so a click can never
        // ask to move an attribute past either end of the list.
        if ((1 == row && direction.equals(Move.UP)) || (attrCount == row && direction.equals(Move.DOWN)))
        {
            table.setText(row, col, "");
        }
        else
        {
            final Image img = new Image(resource);
            img.addClickHandler(new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    // The event carries the attribute code and direction captured when the row was
                    // built, not a row index; the receiver finds the attribute by its code.
                    AttributeGroupDisplayImpl.this.fireEvent(new MoveAttrEvent(attrCode, direction));
                }
            });
            table.setWidget(row, col, img);
            // The debug id combines the attribute code with UP or DOWN, so each arrow can be told
            // apart.
            DebugIdBuilder.ensureDebugId(img, attrCode, direction.name());
            img.addStyleName(WidgetResources.INSTANCE.additional().cursorPointer());
            if (direction.equals(Move.UP))
            {
                setTooltip(img, widgetMessages.moveUp());
            }
            else if (direction.equals(Move.DOWN))
            {
                setTooltip(img, widgetMessages.moveDown());
            }
        }
        // Applied whether or not an arrow is shown, so blank cells keep the same width and
        // alignment.
        addImageStyle(row, col);
    }

    @Override
    public void destroy()
    {
        this.asWidget().removeFromParent();
    }

    @Override
    public String getTitle()
    {
        return title.getText();
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public boolean isOpened()
    {
        // The open state is read from the title block, which controls whether the table is
        // visible.
        return title.isOpened();
    }

    /**
     * Заполнение таблицы.
     */
    @Override
    public void setAttributes(List<Attribute> attributes)
    {
        // One header row plus one row per attribute: 3 attributes give 4 rows by 4 columns.
        table.resize(attributes.size() + 1, Columns.values().length);
        for (int i = 0; i < attributes.size(); i++)
        {
            final Attribute attr = attributes.get(i);
            int row = i + 1;
            // The list size is passed on so addMoveColumn can tell which row is the last one.
            addMoveColumn(row, Columns.UP.getPosition(), WidgetResources.INSTANCE.lUpArrowSort(), Move.UP,
                    attr.getCode(), attributes.size());
            addMoveColumn(row, Columns.DOWN.getPosition(), WidgetResources.INSTANCE.lDownArrowSort(), Move.DOWN,
                    attr.getCode(), attributes.size());
            table.setText(row, Columns.TITLE.getPosition(), attr.getTitle());
            table.getCellFormatter().addStyleName(row, Columns.TITLE.getPosition(),
                    WidgetResources.INSTANCE.all().attributeGroupsTitle());
            table.setText(row, Columns.CODE.getPosition(), attr.getCode());
            DebugIdBuilder.ensureDebugId(table.getWidget(row, Columns.TITLE.getPosition()), attr.getCode(),
                    Columns.TITLE.name());
            DebugIdBuilder.ensureDebugId(table.getWidget(row, Columns.CODE.getPosition()), attr.getCode(),
                    Columns.CODE.name());
        }
    }

    @Override
    public void setEditable(boolean editable)
    {
    }

    @Override
    public void setOpened(boolean opened)
    {
        title.setOpened(opened);
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }

    @Override
    protected void onEnsureDebugId(String baseID)
    {
        super.onEnsureDebugId(baseID);
        // Derives the title block's debug id from this view's base id.
        DebugIdBuilder.ensureDebugId(title, baseID, "title");
    }

    /**
     * Задает таблице заголовок и настраивает title.
     */
    private void fillWidgets()
    {
        addStyleName(WidgetResources.INSTANCE.all().attributeGroup());
        addStyleName(WidgetResources.INSTANCE.all().contentWithBlockTitle());
        toolBar.addStyleName(WidgetResources.INSTANCE.buttons().gButtons());

        table.addStyleName(WidgetResources.INSTANCE.tables().tableElems());

        // The title block shows or hides the table and starts collapsed; a presenter may open it
        // later.
        title.setControlledWidget(table);
        title.setOpened(false);

        // Builds the header row: the arrow columns get no text, only the icon styling, while title
        // and code get captions.
        table.resize(1, Columns.values().length);
        table.setText(0, Columns.TITLE.getPosition(), messages.title());
        table.setText(0, Columns.CODE.getPosition(), messages.code());
        addImageStyle(0, Columns.UP.getPosition());
        addImageStyle(0, Columns.DOWN.getPosition());
        table.getCellFormatter().addStyleName(0, Columns.TITLE.getPosition(),
                WidgetResources.INSTANCE.tables().tableElemsTDLeft());
        table.getRowFormatter().addStyleName(0, WidgetResources.INSTANCE.tables().head());
    }

    private void setTooltip(Image img, String title)
    {
        // Sets the HTML title attribute, which browsers show as a hover tooltip.
        img.asWidget().getElement().setAttribute("title", title);
    }
}
