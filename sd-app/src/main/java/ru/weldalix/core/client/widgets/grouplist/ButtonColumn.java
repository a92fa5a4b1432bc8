/*
 * Builds a panel of clickable tool images for each row, one for each button description whose
 * predicate accepts the row object, in the order of the description list. Each image comes from
 * the injected MultiImageFactory, which receives the button code, the row object and the command,
 * and the generic icon style is removed from it. The single-button constructor wraps its arguments
 * into a one-element list, while the list constructor keeps the list it receives. When no
 * description applies, the empty panel is still returned.
 */
package ru.weldalix.core.client.widgets.grouplist;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryParam;
import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.HasCode;

/**
 * Колонка с кнопками
 * 
 * @param <T>
 *            тип работающих с ней объектов
 */
public class ButtonColumn<T extends HasCode> extends AbstractBaseColumn<T>
{
    @Inject
    private MultiImageFactory<T> hoverImageFactory;
    @Inject
    WidgetResources resources;

    /**
     * In the list constructor the list is stored by reference, so descriptions added to it later
     * appear in widgets created afterwards.
     */
    private final List<ButtonColumnImageDesc<T>> imageDescs;

    /**
     * Конструктор сзадаными параметрами
     * 
     * @param debugId
     *            {@link AbstractBaseColumn#debugId}
     * @param command
     *            команда при нажатии кнопки
     * @param multiImageCode
     *            код кнопки
     * @param applicablePredicate
     *            условие применения
     * @see ButtonColumnFactory#create(String, ClosureCommand, String, Predicate)
     */
    @AssistedInject
    public ButtonColumn(@Assisted("debugId") String debugId,
            @Assisted ClosureCommand<T> command,
            @Assisted("multiImageCode") String multiImageCode,
            @Assisted Predicate<? super T> applicablePredicate)
    {
        super(debugId);
        // The single description is wrapped in a mutable ArrayList, so createWidget handles both
        // constructors the same way.
        imageDescs = Lists.newArrayList(ButtonColumnImageDesc.create(command, multiImageCode, applicablePredicate));
    }

    /**
     * Конструктор сзадаными параметрами
     * 
     * @param debugId
     *            {@link AbstractBaseColumn#debugId}
     * @param imageDescs
     *            - описания кнопок(которые будут созданы)
     * @see ButtonColumnFactory#create(String, List)
     */
    @AssistedInject
    public ButtonColumn(@Assisted String debugId, @Assisted List<ButtonColumnImageDesc<T>> imageDescs)
    {
        super(debugId);
        this.imageDescs = imageDescs;
    }

    @Override
    public IsWidget createWidget(WidgetContext<T> context)
    {
        FlowPanel panel = new FlowPanel();
        panel.addStyleName(resources.tables().tableRowIcons());
        for(ButtonColumnImageDesc<T> imageDesc : imageDescs)
        {
            // A description whose predicate rejects the row object produces no image; an object
            // that every predicate rejects gets an empty panel.
            if(imageDesc.getApplicablePredicate().apply(context.getContextObject()))
            {
                // The button code serves as the factory key and also goes into the parameter
                // object, together with the row object and the command run on click.
                MultiImageToolDisplay<T> image = hoverImageFactory.create(imageDesc.getMultiImageCode(),
                        new MultiImageFactoryParam<T>(imageDesc.getMultiImageCode(),
                                context.getContextObject(),
                                imageDesc.getCommand()));
                image.removeStyleName(resources.tables().gIcon());
                panel.add(image);
            }
        }
        return panel;
    }
}
