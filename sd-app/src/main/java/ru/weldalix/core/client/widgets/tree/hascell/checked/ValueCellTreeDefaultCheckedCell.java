/*
 * Renders a checkbox tree row as a CompositeCell. Each HasCell part is drawn into its own div, and
 * all parts are wrapped in a label span whose class depends on the value. Events are routed back
 * to the parts by walking a fixed number of first-child levels down from the cell's parent
 * element. Subclasses change only that depth, through getCellElementsCount.
 */
package ru.weldalix.core.client.widgets.tree.hascell.checked;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.CompositeCell;
import com.google.gwt.cell.client.HasCell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.tree.MultiCellTreeResources;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Дефолтная ячейка для отображения объектов с галочками в {@link MultiCellTree}
 */
public class ValueCellTreeDefaultCheckedCell<T> extends CompositeCell<T>
{
    @Inject
    private CommonHtmlTemplates htmlTemplates;

    @Inject
    private MultiCellTreeResources styles;

    @Inject
    public ValueCellTreeDefaultCheckedCell(@Assisted List<HasCell<T, ?>> hasCells)
    {
        super(hasCells);
    }

    @Override
    public void render(Context context, T value, SafeHtmlBuilder sb)
    {
        // The parts are rendered into a separate builder first, so their markup can be nested as
        // one SafeHtml inside the span and the label template.
        SafeHtmlBuilder sb2 = new SafeHtmlBuilder();
        super.render(context, value, sb2);
        sb.append(
            htmlTemplates.labelWithContent(htmlTemplates.cssClassSpan(sb2.toSafeHtml(), getLabelClassName(value))));
    }

    /**
     * Number of first-child steps getContainerChild takes from the parent element; the subclass
     * for trees with folders returns 6.
     */
    protected int getCellElementsCount()
    {
        return 5;
    }

    protected Element getContainerChild(Element parent)
    {
        Element child = parent;
        int pathLength = getCellElementsCount();
        // Stops early when an element has no element child and returns null; for example, with
        // depth 5 and only three levels present, the loop ends at null.
        while (pathLength-- > 0 && child != null)
        {
            child = child.getFirstChildElement();
        }
        return child;
    }

    @Override
    protected Element getContainerElement(Element parent)
    {
        Element childContiner = getContainerChild(parent);
        // The parts' elements are children of the first child below that depth, so with depth 5
        // this is the sixth level; if the walk reached null, the parent's parent is returned
        // instead.
        return childContiner == null ? parent.getParentElement() : childContiner.getFirstChildElement();
    }

    @Override
    protected <X> void render(Context context, T value, SafeHtmlBuilder sb, HasCell<T, X> hasCell)
    {
        SafeHtmlBuilder sb2 = new SafeHtmlBuilder();

        Cell<X> cell = hasCell.getCell();
        cell.render(context, hasCell.getValue(value), sb2);
        // A part that renders nothing gets no wrapper div, so it adds no markup to the row.
        if (!sb2.toSafeHtml().asString().isEmpty())
            sb.append(htmlTemplates.div(styles.cellTreeStyle().itemInner(), sb2.toSafeHtml()));
    }

    private String getLabelClassName(T value)
    {
        // Only DtObject values whose labelBold property is true get the bold label class; every
        // other value, including values that are not DtObjects, gets the plain class.
        if (value instanceof DtObject && ((DtObject)value).getProperty("labelBold", false))
        {
            return styles.cellTreeStyle().itemLabelBold();
        }
        else
        {
            return styles.cellTreeStyle().itemLabel();
        }
    }
}
