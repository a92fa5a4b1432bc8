/*
 * Base GWT cell-table column that reads one attribute from each DtObject row, supplies the row's
 * link target and shows a delayed note for cells whose content overflows. getValue resolves the
 * row's metaclass through the getMetaClassesFqn hook and the synchronous metainfo service. For
 * notes, onBrowserEvent marks the cell's inner container on mouseover, doScheduleNote waits one
 * second, and showNote opens a NotePopup only if the mark is still there; the show-note attribute
 * records a scheduled or displayed note. Subclasses supply the event bus and the metaclass codes
 * through protected hooks and may narrow needGo.
 */
package ru.weldalix.objectlist.client.extended.columns;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.HasDebugId;
import com.google.gwt.user.cellview.client.HasTargetColumn;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.widgets.NotePopup;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Базовая колонка для атрибутов в расширенном списке.
 */
public class ExtendedListAttributeColumnBase extends Column<DtObject, Object> implements IsColumn<DtObject, Object>,
        HasDebugId, HasTargetColumn<DtObject>
{
    /**
     * DOM attributes kept on the cell container as state: mouseStatus is set to over while the
     * pointer is inside, and show-note is set while a note is scheduled or displayed.
     */
    private static final String MOUSE_STATUS_VALUE = "over";
    private static final String MOUSE_STATUS_ATTRIBUTE = "mouseStatus";
    private static final String SHOW_NOTE_ATTRIBUTE = "show-note";

    @Inject
    protected MetainfoServiceSync metainfoServiceSync;

    /**
     * True for the title and number attributes, whose cells get only the style name custom instead
     * of the styles set on the column.
     */
    private final boolean isCustom;
    protected Attribute attr;

    @Inject
    public ExtendedListAttributeColumnBase(@Assisted Cell<Object> cell, @Assisted Attribute attr)
    {
        super(cell);
        this.attr = attr;
        isCustom = "title".equals(attr.getFqn().getCode()) || "number".equals(attr.getFqn().getCode());
    }

    @Override
    public Column<DtObject, Object> asColumn()
    {
        return this;
    }

    @Override
    public String getCellStyleNames(Cell.Context context, DtObject object)
    {
        if (isCustom)
            return "custom";

        return super.getCellStyleNames(context, object);
    }

    @Override
    public String getDebugId()
    {
        return attr.getFqn().toString();
    }

    @Override
    public SafeUri getTargetUrl(DtObject object)
    {
        // No link when needGo rejects the attribute type. Otherwise the row's metaclass picks the
        // route: the download URL for files, their own fragments for mail, mail log and admin log
        // records, and the generic #uuid: fragment for any other class.
        if (!needGo(object))
            return null;
        else if (Constants.File.FQN.equals(object.getMetaClass()))
            return UriUtils.fromSafeConstant("download?uuid=" + object.getUUID());
        else if (Constants.Mail.FQN.equals(object.getMetaClass()))
            return UriUtils.fromSafeConstant("#mailCard:" + object.getUUID());
        else if (Constants.MailLogRecord.FQN.equals(object.getMetaClass()))
            return UriUtils.fromSafeConstant("#mailLogRecord:" + object.getUUID());
        else if (ClassFqn.parse("adminLogRecord").equals(object.getMetaClass()))
            return UriUtils.fromSafeConstant("#adminLogRecord:" + object.getUUID());
        return UriUtils.fromSafeConstant("#uuid:" + object.getUUID());
    }

    @Override
    public Object getValue(DtObject object)
    {
        // When the metaclass resolves, the property is read only if that metaclass declares the
        // attribute, so rows of other types give null; otherwise the property is read by code
        // directly.
        MetaClassLite metaClass = getMetaClass(object);
        if (null != metaClass)
        {
            return metaClass.hasAttribute(attr.getFqn()) ? object.getProperty(attr.getFqn().getCode()) : null;
        }
        return object.getProperty(attr.getFqn().getCode());

    }

    @Override
    public void onBrowserEvent(Cell.Context context, Element elem, final DtObject object, NativeEvent event)
    {
        super.onBrowserEvent(context, elem, object, event);

        if ("mouseover".equalsIgnoreCase(event.getType()))
        {
            Element container = getContainer(elem);
            // Marked before the checks so a pending timer sees the pointer is inside. A note is
            // scheduled only if scroll height exceeds client height, meaning the content is
            // clipped, and no note is already scheduled or shown.
            container.setAttribute(MOUSE_STATUS_ATTRIBUTE, MOUSE_STATUS_VALUE);

            // Подсказка нужна только если содержимое ячейки не помещается целиком
            if ((container.getScrollHeight() > container.getClientHeight()
                    )
                    && Strings.isNullOrEmpty(container.getAttribute(SHOW_NOTE_ATTRIBUTE)))
                doScheduleNote(container, object);
        }

        // Clearing the mark makes a pending timer drop its state instead of showing the note.
        if ("mouseout".equalsIgnoreCase(event.getType()))
        {
            Element container = getContainer(elem);
            container.removeAttribute(MOUSE_STATUS_ATTRIBUTE);
        }
    }

    protected EventBus getLocalEventBus()
    {
        return null;
    }

    /**
     * Empty by default, so getMetaClass always falls back to the extracted class code.
     */
    protected Collection<ClassFqn> getMetaClassesFqn()
    {
        return Collections.emptySet();
    }

    /**
     * Hyperlink, file, system-object and operator entity types get no link; any other type does.
     */
    protected boolean needGo(DtObject object)
    {
        String typeCode = attr.getType().getCode();

        return !"hyperlink".equals(typeCode) && !"file".equals(typeCode)
                && !ru.weldalix.metainfo.shared.Constants.OPERATOR_ENTITY_TYPES.contains(typeCode)
                && !"systemObject".equals(typeCode);
    }

    private void doScheduleNote(final Element container, final DtObject value)
    {
        // Set at once so mouseovers during the one-second wait start no extra timer.
        container.setAttribute(SHOW_NOTE_ATTRIBUTE, "sheduled");
        new Timer()
        {
            public void run()
            {
                // Shows the note only if the pointer is still over the container after 1000 ms.
                if (MOUSE_STATUS_VALUE.equals(container.getAttribute(MOUSE_STATUS_ATTRIBUTE)))
                    showNote(container, value);
                else
                    container.removeAttribute(SHOW_NOTE_ATTRIBUTE);
            }
        }.schedule(1000);
    }

    /**
     * Creates the div in a new document from createHTMLDocument rather than in the page document,
     * so parsed markup stays off the live page.
     */
    private static native DivElement createInertDivElement()
    /*-{
        return $doc.implementation.createHTMLDocument('').createElement('div');
    }-*/;

    /**
     * Climbs from the event target to the enclosing td and returns its first child, which carries
     * the mouse and note state; the target must lie inside a td.
     */
    private Element getContainer(Element elem)
    {
        Element container = elem;
        while (!"td".equalsIgnoreCase(container.getTagName()))
            container = container.getParentElement();

        return (Element) container.getChild(0).cast();
    }

    /**
     * Uses the row's metainfo as is when the hook lists it; otherwise passes it through
     * ClassFqn.CLASS_EXTRACTOR before the metainfo lookup.
     */
    private MetaClassLite getMetaClass(DtObject object)
    {
        ClassFqn classFqn = getMetaClassesFqn().contains(object.getMetainfo())
                ? object.getMetainfo()
                : ClassFqn.CLASS_EXTRACTOR.apply(object.getMetainfo());
        return metainfoServiceSync.getMetaClassLite(classFqn);
    }

    /**
     * Rich text values are parsed in an inert div, style elements are detached, and the remaining
     * inner text is escaped. Otherwise a NoteSource cell supplies the note, and any other cell
     * falls back to the container's escaped visible text.
     */
    private SafeHtml getNoteHtml(Element container, DtObject object)
    {
        if ("richtext".equals(attr.getType().getCode()))
        {
            DivElement element = createInertDivElement();
            element.setInnerHTML(getValue(object).toString());

            NodeList<Element> lst = element.getElementsByTagName("style");
            for (int i = 0; i < lst.getLength(); i++)
                lst.getItem(i).removeFromParent();

            return SafeHtmlUtils.fromString(element.getInnerText());
        }
        Cell<Object> cell = getCell();
        if (cell instanceof NoteSource)
            return ((NoteSource) cell).getNoteText(container, getValue(object));

        return SafeHtmlUtils.fromString(container.getInnerText());
    }

    /**
     * Runs from the close handler: hides the popup, removes that handler through the shared array
     * and clears show-note, so a later mouseover can schedule a note again.
     */
    private void hideNote(final Element container, final NotePopup popup, final HandlerRegistration[] reg)
    {
        popup.hide();
        if (null != reg[0])
            reg[0].removeHandler();

        container.removeAttribute(SHOW_NOTE_ATTRIBUTE);
    }

    /**
     * A hidden widget, or one whose absolute left or top is zero or less, counts as off screen.
     */
    private boolean isInvisible(final Widget wrap)
    {
        return !wrap.isVisible() || 0 >= wrap.getElement().getAbsoluteLeft()
                || 0 >= wrap.getElement().getAbsoluteTop();
    }

    private void showNote(final Element container, DtObject value)
    {
        // Anonymous Composite that adopts the existing container element, so the popup can be
        // positioned relative to it.
        final Composite wrap = new Composite()
        {
            {
                setElement(container);
            }
        };

        if (isInvisible(wrap))
        {
            return;
        }

        SafeHtml html = getNoteHtml(container, value);
        if (null == html || html.asString().isEmpty())
            return;

        container.setAttribute(SHOW_NOTE_ATTRIBUTE, "display");
        final NotePopup popup = new NotePopup(wrap, html);
        popup.setMouseOverPredicate(new Predicate<com.google.gwt.user.client.Element>()
        {
            @Override
            public boolean apply(@Nullable com.google.gwt.user.client.Element input)
            {
                return null != input && input.hasAttribute(MOUSE_STATUS_ATTRIBUTE);
            }
        });
        // One-slot array lets the anonymous close handler reach its own registration, which is
        // only known after addCloseHandler returns.
        final HandlerRegistration[] reg = new HandlerRegistration[1];
        reg[0] = popup.addCloseHandler(new CloseHandler<PopupPanel>()
        {
            public void onClose(CloseEvent<PopupPanel> event)
            {
                hideNote(container, popup, reg);
            }
        });
        popup.showRelativeTo(wrap);
    }
}
