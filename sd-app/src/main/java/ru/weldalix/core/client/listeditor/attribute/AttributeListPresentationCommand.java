/*
 * Lets the user change an attribute row's view presentation by clicking its cell in the list
 * editor. A click is first resolved to the text element: an image click is redirected to its
 * sibling text div, and a target with no class name is ignored. setUpPresenter then fills a popup
 * list with the presentations registered for the attribute's type. It puts the current
 * presentation's title in front as a placeholder and positions the popup at the clicked element.
 * ResultCallback maps the chosen index back to a presentation code, writes it into the row's
 * current values and notifies the command callback only when the code actually changed.
 */
package ru.weldalix.core.client.listeditor.attribute;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.assistedinject.Assisted;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.listeditor.commands.AbstractListEditorCommand;
import ru.weldalix.core.client.listeditor.commands.ListEditorCommand;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectPresenter;
import ru.weldalix.core.shared.attr.PresentationRegistry;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListEditor;

public class AttributeListPresentationCommand extends AbstractListEditorCommand implements ListEditorCommand
{

    @Inject
    private PresentationRegistry prsRegistry;

    @Inject
    private PresentationFactories prsFactories;

    final PopupListSelectPresenter presenter;
    final ListEditor<Attribute> model;

    /**
     * Receives the index picked in the popup list; it captures the row code and the code array
     * built for that one popup opening.
     */
    private class ResultCallback extends BasicCallback<Integer>
    {
        private final String valueCode;
        private final String[] prsCodes;

        public ResultCallback(String valueCode, String[] prsCodes)
        {
            this.valueCode = valueCode;
            this.prsCodes = prsCodes;
        }

        @Override
        protected void handleSuccess(Integer value)
        {
            // The popup is closed before any check, so picking the placeholder (index 0) only
            // dismisses it.
            presenter.getDisplay().destroy();
            // index 0 is the current value placeholder, selectable items start at 1
            if(value > 0)
            {
                // The titles list has one extra leading entry, so indices shift by one: with codes
                // ["a","b"], picking index 2 selects "b".
                String newValueCode = prsCodes[value - 1];
                String oldValueCode = (String)model.getCurrent().getValues().get(valueCode)
                        .getProperty("attributeListEditorPresentationColumn");
                // Re-selecting the presentation already stored leaves the model untouched and
                // fires no callback, avoiding a needless refresh.
                if(!newValueCode.equals(oldValueCode))
                {
                    model.getCurrent().getValues().get(valueCode).setProperty(
                            "attributeListEditorPresentationColumn", newValueCode);
                    param.getCallback().onSuccess(null);
                }
            }

        }
    }

    @Inject
    public AttributeListPresentationCommand(@Assisted CommandParam<ListEditor<Attribute>, Void> param,
            PopupListSelectPresenter presenter)
    {
        // The param is rewrapped because CommandParam<ListEditor<Attribute>, Void> is not
        // assignable to CommandParam<ListEditor<?>, Void>; value and callback are passed through
        // unchanged.
        super(new CommandParam<ListEditor<?>, Void>(param.getValue(), param.getCallback()));
        this.model = param.getValue();
        this.presenter = presenter;
        // The presenter is bound once here, so each later execute only needs to reveal and refresh
        // it.
        presenter.bind();
    }

    @Override
    public void execute(CommandParam<CellPreviewEvent<String>, Void> param)
    {
        // A null result means the click should not open the popup.
        Element eventTarget = getCorrectEventTarget(param.getValue().getNativeEvent());

        if(eventTarget == null)
        {
            return;
        }

        // The event value is the row's value code, used as the key into both the current values
        // and the editor domain.
        setUpPresenter(eventTarget, param.getValue().getValue());
        presenter.revealDisplay();
        presenter.refreshDisplay();
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }

    /**
     * An element without a class name is treated as the bare cell rather than its text, and the
     * click is then ignored.
     */
    private boolean clickedOnCell(Element element)
    {
        String className = element.getClassName();
        return className.isEmpty();
    }

    private boolean clickedOnImage(Element element)
    {
        String tagName = element.getTagName();
        return tagName.equalsIgnoreCase("IMG");
    }

    private Element getCorrectEventTarget(NativeEvent event)
    {
        Element eventTarget = Element.as(event.getEventTarget());
        if(clickedOnImage(eventTarget))
        {
            eventTarget = getDivWithText(eventTarget);
        }
        if(clickedOnCell(eventTarget))
        {
            eventTarget = null;
        }
        return eventTarget;
    }

    /**
     * Relies on the image and the text div sharing a parent, with the text div as that parent's
     * first child element.
     */
    private Element getDivWithText(Element imageElement)
    {
        return imageElement.getParentElement().getFirstChildElement();
    }

    private void setUpPresenter(Element eventTarget, String valueCode)
    {
        String currentCode = (String)model.getCurrent().getValues().get(valueCode)
                .getProperty("attributeListEditorPresentationColumn");
        String currentTitle = "";
        Attribute attr = model.getDomain().get(valueCode);
        // Codes come from the presentations the registry lists for the attribute's type code; the
        // array is then refilled in place below.
        String[] prsCodes = prsRegistry.getShow(attr.getType().getCode());
        String[][] prsFactoryInfos = prsFactories.getPresentations(prsCodes);
        List<String> titles = new LinkedList<String>();
        for(int i = 0; i < prsFactoryInfos.length; i++)
        {
            titles.add(prsFactoryInfos[i][0]);
            // Each slot is replaced with the code reported by the factory info, so prsCodes and
            // titles end up in the same order.
            prsCodes[i] = prsFactoryInfos[i][1];
            if(currentCode.equals(prsFactoryInfos[i][1]))
            {
                currentTitle = prsFactoryInfos[i][0];
            }
        }
        // The current title goes to index 0 as the placeholder; it stays empty when no listed code
        // matches the current one.
        titles.add(0, currentTitle);
        presenter.setData(titles, Arrays.asList(prsCodes), currentCode);
        presenter.setCallback(new ResultCallback(valueCode, prsCodes));
        // The popup is placed at the absolute top-left corner of the resolved text element.
        presenter.setPosition(eventTarget.getAbsoluteLeft(), eventTarget.getAbsoluteTop());
    }
}
