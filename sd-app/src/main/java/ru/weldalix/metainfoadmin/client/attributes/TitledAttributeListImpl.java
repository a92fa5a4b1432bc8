/*
 * Wraps an attribute table in a titled block and builds the block from a UiBinder template. The
 * resulting widget is a FlowPanel that holds a BlockTitleImpl header and an AttributeListImpl
 * table. Every list operation is forwarded unchanged to the wrapped table. The constructor's order
 * matters. First, the static UiBinder and resources are created. Next, the table is built so the
 * template can use it. Then the template is bound, and finally the header is linked to the table.
 * The static fields are shared by all instances and are created only on the first construction.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.styles.CellTableResources;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Реализация {@link TitledAttributeList}
 */
public class TitledAttributeListImpl extends Composite implements TitledAttributeList
{
    interface TitledAttributeListImplUiBinder extends UiBinder<FlowPanel, TitledAttributeListImpl>
    {
    }

    /**
     * Static and created lazily in initStaticClasses, so it must be non-null before
     * createAndBindUi is called in the constructor.
     */
    private static TitledAttributeListImplUiBinder uiBinder;

    @UiField
    FlowPanel panel;
    @UiField
    BlockTitleImpl title;
    /**
     * With provided = true, UiBinder takes this field's current value instead of creating the
     * widget, so it must be assigned before createAndBindUi runs.
     */
    @UiField(provided = true)
    AttributeListImpl table;

    /**
     * Created once in initStaticClasses and shared by all instances.
     */
    private static CellTable.Resources RESOURCES;

    @Inject
    public TitledAttributeListImpl(MetainfoUtils metainfoUtils)
    {
        // Runs first because the next steps use the static uiBinder, which is still null on the
        // first construction.
        initStaticClasses();
        // Must come before createAndBindUi, or the provided table field would be bound as null.
        table = new AttributeListImpl(metainfoUtils);
        initWidget(uiBinder.createAndBindUi(this));
        // Runs after binding because it uses the title field, which UiBinder fills in during
        // createAndBindUi.
        fillWidgets();
        ensureDebugId("TitledAttributeList");
    }

    @Override
    public void addButton(String code, ButtonToolDisplay display)
    {
        table.addButton(code, display);
    }

    @Override
    public void addColumn(GroupList.ColumnInfo<Attribute> columnInfo)
    {
        table.addColumn(columnInfo);
    }

    @Override
    public void addElement(Attribute attr)
    {
        table.addElement(attr);
    }

    @Override
    public void addElements(Iterable<Attribute> attrs)
    {
        table.addElements(attrs);
    }

    @Override
    public void addGroup(String code, String title)
    {
        table.addGroup(code, title);
    }

    @Override
    public void clear()
    {
        table.clear();
    }

    @Override
    public AttributeList getTable()
    {
        return table;
    }

    @Override
    public void refresh()
    {
        table.refresh();
    }

    @Override
    public void refresh(MetaClass meta)
    {
        table.refresh(meta);
    }

    @Override
    public void refreshContent()
    {
        table.refreshContent();
    }

    @Override
    public void refreshRow(Attribute elem)
    {
        table.refreshRow(elem);
    }

    @Override
    public void setGroupVisible(String code, boolean visible)
    {
        table.setGroupVisible(code, visible);
    }

    protected void fillWidgets()
    {
        // Passes the wrapped table to the header widget; both fields must already be bound.
        title.setControlledWidget(table);
    }

    protected void initStaticClasses()
    {
        // The null checks make only the first constructed instance call GWT.create; later
        // instances reuse the stored objects.
        if (null == RESOURCES)
        {
            RESOURCES = GWT.create(CellTableResources.class);
        }
        if (null == uiBinder)
        {
            uiBinder = GWT.create(TitledAttributeListImplUiBinder.class);
        }
    }
}
