/*
 * Shows a property panel for a DynaContext. The inherited binding fills the properties, and then
 * the caption is replaced with the title of the attribute group named by the content. Subclasses
 * can pass their own debug-id prefix through the protected constructor, and they can keep the
 * default caption by overriding needToChangeDefaultCaption.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.ui.PropertyList;

/**
 * Отображение панели свойств
 */
public class PropertyListContentPresenter<T extends PropertyList>
    extends AbstractPropertyListContentPresenter<T, DynaContext>
{
	@Inject
	public PropertyListContentPresenter(HasPropertiesContentDisplay display, EventBus eventBus)
	{
		this(display, eventBus, "PropertyList");
	}
	
	/**
     * Конструктор для наследников с собственным префиксом debug-идентификатора
     */
    protected PropertyListContentPresenter(HasPropertiesContentDisplay display, EventBus eventBus, String debugPrefix)
    {
    	super(display, eventBus, debugPrefix);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        // The base binding runs first, so the caption is set after the inherited setup.
        super.onBind();
        if(this.needToChangeDefaultCaption())
        {
            getDisplay().setCaption(getCaption());
        }
    }

    private String getCaption()
    {
        // Precondition: the context's metaclass must contain the content's group code, because the
        // returned group is used without a null check.
        AttributeGroup group = getContext().getMetainfo().getAttributeGroup(getContent().getAttributeGroup());
        return group.getTitle();
    }

    /**
     * Hook for subclasses: returning false leaves the display's default caption in place.
     */
    protected boolean needToChangeDefaultCaption()
    {
        return true;
    }
}
