/*
 * Base for multi-select form presenters whose options are the attributes of the metaclass held in
 * the given context.
 */
package ru.weldalix.metainfoadmin.client.forms;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Базовый класс форм с выбором атрибутов метакласса из контекста
 */
public abstract class AbstractHasAttributesElementFormPresenter extends AbstractMultiSelectFormPresenter
{
    @Inject
    protected MetainfoServiceAsync metainfoService;
    @Inject
    protected MetainfoModificationServiceAsync metainfoModificationService;
    /**
     * Context whose metainfo supplies the attribute options; fixed at construction.
     */
    protected final Context context;

    public AbstractHasAttributesElementFormPresenter(Context context, PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);

        this.context = context;
    }

    @Override
    protected void fillSelect()
    {
        // Copies the context's attributes into a new list, so sorting through metainfoUtils leaves
        // the source untouched, then adds each as an option with its title as label and its code
        // as value.
        ArrayList<Attribute> attrs = Lists.newArrayList(context.getMetainfo().getAttributes());
        metainfoUtils.sort(attrs);
        for (Attribute attr : attrs)
        {
            select.getValueWidget().addItem(attr.getTitle(), attr.getCode());
        }
    }
}
