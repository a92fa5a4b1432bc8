/*
 * Lets a user edit an attribute value in place inside an advlist table cell, on top of the
 * ordinary extended-list column. A click on a cell whose object's metaclass is in this attribute's
 * editable-in-lists overrides fetches the value with a permission check, records the cell in the
 * singleton AdvlistEditableCellContext and swaps the cell HTML for an input. Enter, the apply
 * button or a delayed blur saves through ObjectService; Escape or the cancel button restores the
 * stored HTML. Because the context is shared, only one cell is active at a time across columns.
 * RefreshInterruptEvent(true) is fired while a cell is being activated and edited, and (false)
 * when it is passivated or the fetch fails.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import com.google.common.collect.Sets;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.ServiceException;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.factories.view.html.EditableCellHtmlFactory;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.common.impl.DialogsImpl;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.ValidationMessages;
import ru.weldalix.core.shared.dispatch.GetAttrValueWithCheckPermissionsAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.objectlist.client.extended.advlist.EditableCellResources;
import ru.weldalix.objectlist.client.mode.active.extended.ExtendedListAttributeColumnActive;

/**
 * То же, что {@link ExtendedListAttributeColumnActive}, но для адвлиста 
 * с возможностью редактирования ячеек таблицы.
 */
public class AdvlistAttributeColumnActive extends ExtendedListAttributeColumnActive
{
    /**
     * Marker searched for in ServiceException details; for integer or double attributes, convert
     * then swaps the error for a localized validation message.
     */
    private static final String RESOLVER_EXCEPTION = "ResolverException";

    @Inject
    private EditableCellHtmlFactory factory;

    @Inject
    private EditableCellResources resources;

    @Inject
    private ObjectService service;

    @Inject
    private DispatchAsync dispatch;

    @Inject
    private AdvlistEditableCellContext editableCellContext;

    @Inject
    private ValidationMessages messages;

    @Inject
    @Named("listLocalEventBus")
    protected EventBus localEventBus;

    /**
     * While false, blur events are not scheduled and apply returns early; it is false while an
     * error dialog is open and for BLUR_DELAY ms after activation.
     */
    private boolean ready = true;
    /**
     * Metaclasses whose objects are editable in this column, filled once by
     * initEditableInListsOverrides.
     */
    private Set<ClassFqn> editableInListsOverrides = Sets.newHashSet();

    /**
     * Added to the cell's scroll width for both parent and input, so a 100px cell becomes 108px;
     * BLUR_DELAY and STYLE_DELAY below are timer delays in milliseconds.
     */
    private static final int WIDTH_DIFF = 8;
    private static final int BLUR_DELAY = 300;
    private static final int STYLE_DELAY = 100;

    @Inject
    public AdvlistAttributeColumnActive(@Assisted Cell<Object> cell, @Assisted Attribute attr)
    {
        super(cell, attr);
    }

    /**
     * Restores the HTML stored at activation; passivate ignores the call unless this cell is the
     * active one, so cancelling an inactive cell does nothing.
     */
    public void cancel(final Element cell)
    {
        // нужно вернуть значение ячейки как было до
        passivate(cell, editableCellContext.getContent());
    }

    /**
     * Editable cells get only the editableCell style, replacing the base style names instead of
     * adding to them.
     */
    @Override
    public String getCellStyleNames(Cell.Context context, DtObject object)
    {
        if (isEditableCell(object))
        {
            return resources.css().editableCell();
        }

        return super.getCellStyleNames(context, object);
    }

    /**
     * Base handling runs for every cell first; the editing logic applies only to editable objects.
     * A click inside the active cell is routed by the target's _code attribute. A click on another
     * cell activates it at once if nothing is active; otherwise the active cell is saved first,
     * and the clicked one is activated only after that save succeeds, so a failed or skipped save
     * leaves the old cell active.
     */
    @Override
    public void onBrowserEvent(Cell.Context context, final Element cell, final DtObject object, NativeEvent event)
    {
        super.onBrowserEvent(context, cell, object, event);

        if (!isEditableCell(object))
        {
            return;
        }

        if ("click".equalsIgnoreCase(event.getType()))
        {
            if (cell.equals(editableCellContext.getCell()))
            {
                Element target = event.getEventTarget().cast();

                // Targets without a non-empty _code, such as the input itself, are ignored.
                String eventTag = target.getAttribute("_code");
                if (null == eventTag || eventTag.isEmpty())
                {
                    return;
                }

                if ("apply".equals(eventTag))
                {
                    apply(object, cell);
                }

                if ("cancel".equals(eventTag))
                {
                    cancel(cell);
                }
            }
            else
            {
                // нет активных ячеек - активируем кликнутую
                if (null == editableCellContext.getCell())
                {
                    activate(cell, object);
                }
                else
                {
                    // активная ячейка может быть только одна, предлагается сначала сохранить ее значение, 
                    // а потом активировать кликнутую
                    apply(editableCellContext.getObject(), editableCellContext.getCell(), new BasicCallback<Void>(){

                        @Override
                        public void onSuccess(Void value)
                        {
                            activate(cell,object);
                        }
            
                    });
                }
            }
        }

        // Blur is handled only after BLUR_DELAY so that a click on apply or cancel can clear
        // canBlur or passivate the cell first; the timer saves only if blur is still allowed and
        // this cell is still active, then re-enables blur in every case.
        if ("blur".equalsIgnoreCase(event.getType()) && ready)
        {
            new Timer()
            {
                @Override
                public void run()
                {
                    if (editableCellContext.isCanBlur() && editableCellContext.isActive(cell))
                    {
                        apply(object, cell);
                    }

                    editableCellContext.setCanBlur(true);
                }
            }.schedule(BLUR_DELAY);
        }

        // Both keys go through apply or cancel, which do nothing for a cell that is not active.
        if ("keydown".equalsIgnoreCase(event.getType()))
        {
            int key = event.getKeyCode();

            if (key == KeyCodes.KEY_ENTER)
            {
                apply(object, cell);
            }

            if (key == KeyCodes.KEY_ESCAPE)
            {
                cancel(cell);
            }
        }
    }

    /**
     * Editable objects always get false here; other objects keep the base decision.
     */
    @Override
    protected boolean needGo(DtObject object)
    {
        return !isEditableCell(object) && super.needGo(object);
    }

    /**
     * Runs as method injection after construction, reading attr and mode; an attribute with an
     * empty code gets no overrides, so none of its cells are editable.
     */
    @SuppressWarnings("unused")
    @Inject
    void initEditableInListsOverrides()
    {
        if (!StringUtilities.isEmpty(attr.getCode()))
        {
            Collection<ClassFqn> classFqns = mode.getEditableInListsOverrides().get(attr.getCode());

            if (!CollectionUtils.isEmpty(classFqns))
            {
                editableInListsOverrides.addAll(classFqns);
            }
        }
    }

    /**
     * The interrupt event is fired before the fetch and undone with (false) on failure. On success
     * the cell's current inner HTML is stored as the content cancel will restore, and the input is
     * built from the fetched value, with null shown as an empty string.
     */
    private void activate(final Element cell, final DtObject object)
    {
        // отключаем общие события от других контролов
        localEventBus.fireEvent(new RefreshInterruptEvent(true));

        // фетчим значение
        dispatch.execute(new GetAttrValueWithCheckPermissionsAction(object, attr.getCode()),
            new BasicCallback<SimpleResult<Object>>()
            {
                @Override
                protected void handleFailure(Throwable t)
                {
                    localEventBus.fireEvent(new RefreshInterruptEvent(false));
                    super.handleFailure(t);
                }

                @Override
                protected void handleSuccess(SimpleResult<Object> result)
                {
                    editableCellContext.refresh(object, attr, cell, cell.getInnerHTML(), AdvlistAttributeColumnActive.this);
                    activate0(cell, getConvertedToShow(result.get()));

                    // Blocks blur handling right after the input receives focus.
                    skipBlurEventForIE();
                }
            });
    }

    /**
     * Width is read before the HTML is swapped, so the input keeps the passive cell's width: a
     * scroll width of 120 sets both parent and input to 128px; the parent carries the active style
     * class.
     */
    private void activate0(Element cell, String value)
    {
        final Element parent = cell.getParentElement();
        final Integer width = cell.getScrollWidth();

        parent.removeClassName(resources.css().editableCell());
        parent.addClassName(resources.css().editableCellActive());
        cell.setInnerHTML(factory.createActiveCell(value));

        parent.getStyle().setWidth(width + WIDTH_DIFF, Style.Unit.PX);
        setWidth(cell, width);
        setFocus(cell);
    }

    private void apply(DtObject object, final Element cell)
    {
        apply(object, cell, null);
    }

    /**
     * Saves the input text as a single property named by the context's attribute code. It returns
     * silently if the cell is not active, ready is false, or the cell has no input. The input
     * stays disabled during the request; on failure it is re-enabled, the escaped message is shown
     * in an error dialog, and focus returns to the input once the dialog closes, leaving the cell
     * active. On success the cell shows the value and the optional callback runs.
     */
    private void apply(final DtObject object, final Element cell, final AsyncCallback<Void> callback)
    {
        final InputElement input = getInput(cell);

        if (!editableCellContext.isActive(cell) || !ready || null == input)
        {
            return;
        }

        // запрещаем bluer, ибо он сработает после loseFocus при переходе на кнопки 
        //алиена, а это не совсем то, что хотелось бы
        editableCellContext.setCanBlur(false);

        final Attribute attribute = editableCellContext.getAttr();

        final Object value = getConvertedToSave(input.getValue(), attribute.getType().getCode());

        input.setDisabled(true);

        final MapProperties properties = new MapProperties();
        properties.setProperty(attribute.getCode(), value);

        service.editObject(object, properties, new BasicCallback<DtObject>()
        {
            @Override
            public void onFailure(Throwable t)
            {
                // Resolver errors on numeric attributes become validation messages before the base
                // callback handles the failure.
                super.onFailure(convert(t, attribute.getType().getCode()));
            }

            @Override
            protected void handleFailure(String msg, String details)
            {
                ready = false;
                input.setDisabled(false);

                String formatted = new SafeHtmlBuilder().appendEscapedLines(msg).toSafeHtml().asString();

                new DialogsImpl().error(formatted, new DialogCallback()
                {
                    @Override
                    public void onSuccess(Dialogs.DialogResult result)
                    {
                        super.onSuccess(result);

                        ready = true;
                        setFocus(cell);
                    }
                });
            }

            @Override
            protected void handleSuccess(DtObject object)
            {
                // Displays the value that was sent, not one read from the returned object; an
                // empty input on a number attribute sends null and shows an empty string.
                passivate(cell,
                          factory.createPassiveCell(getConvertedToShow(value)).asString());

                if (null != callback)
                {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Only a ServiceException whose details contain the marker is replaced, and only for type
     * codes integer or double; every other throwable is returned unchanged.
     */
    private Throwable convert(Throwable t, final String attrType)
    {
        if (t instanceof ServiceException)
        {
            final String details = ((ServiceException)t).getDetails();

            if (details != null && details.contains(RESOLVER_EXCEPTION))
            {
                if ("integer".equals(attrType))
                {
                    t = new FxException(messages.integerValidationError());
                }
                if ("double".equals(attrType))
                {
                    t = new FxException(messages.doubleValidationError());
                }
            }
        }
        return t;
    }

    /**
     * Non-empty text is sent as typed for any attribute type; empty input becomes an empty string
     * for string attributes and null for all others.
     */
    private Object getConvertedToSave(String value, String attrType)
    {
        if (!ObjectUtils.isEmpty(value))
        {
            return value;
        }

        return "string".equals(attrType) ? "" : null;
    }


    private String getConvertedToShow(Object value)
    {
        return null == value ? "" : String.valueOf(value);
    }


    /**
     * Expects the active markup to be a wrapper whose first child is the input; any other shape
     * gives null, which apply, setFocus and setWidth treat as no input.
     */
    private InputElement getInput(final Element elem)
    {
        Node div = elem.getFirstChild();
        if (null == div) 
        {
            return null;
        }

        Node input = div.getFirstChild();
        return InputElement.is(input) ? (InputElement)input : null;
    }

    /**
     * Editability depends only on the object's metaclass being in the overrides set.
     */
    private boolean isEditableCell(DtObject object)
    {
        return editableInListsOverrides.contains(object.getMetaClass());
    }

    /**
     * Does nothing unless the cell is active. It writes the HTML, clears the shared context so
     * another cell can be activated, and fires RefreshInterruptEvent(false); the transit class
     * stays for STYLE_DELAY ms before it is swapped for editableCell.
     */
    private void passivate(final Element cell, String html)
    {
        if (!editableCellContext.isActive(cell))
        {
            return;
        }

        final Element parent = cell.getParentElement();

        parent.removeClassName(resources.css().editableCellActive());

        parent.addClassName(resources.css().editableCellTransit());

        parent.getStyle().clearWidth();

        cell.setInnerHTML(html);

        editableCellContext.reset();

        // разрешаем событиям обрабатываться
        localEventBus.fireEvent(new RefreshInterruptEvent(false));
        new Timer()
        {
            @Override
            public void run()
            {
                parent.addClassName(resources.css().editableCell());
                parent.removeClassName(resources.css().editableCellTransit());
            }
        }.schedule(STYLE_DELAY);
    }

    /**
     * Selecting the whole text makes typing replace the old value.
     */
    private void setFocus(final Element cell)
    {
        InputElement input = getInput(cell);
        if (null != input)
        {
            input.focus();
            input.select();
        }
    }

    private void setWidth(Element cell, Integer width)
    {
        InputElement input = getInput(cell);
        if (null != input)
        {
            input.getStyle().setWidth(width + WIDTH_DIFF, Style.Unit.PX);
        }
    }

    /**
     * Sets ready false for BLUR_DELAY ms, during which blur is not scheduled and apply returns
     * early.
     */
    private void skipBlurEventForIE()
    {
        ready = false;
        new Timer()
        {
            @Override
            public void run()
            {
                ready = true;
            }
        }.schedule(BLUR_DELAY);
    }
}
