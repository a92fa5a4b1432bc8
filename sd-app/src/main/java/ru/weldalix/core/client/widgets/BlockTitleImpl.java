/*
 * Implements a collapsible block header: clicking the caption area toggles the registered widgets
 * between shown and hidden by adding or removing a "hidden" CSS class on their elements. The open
 * state is never stored; isOpened recomputes it from those classes, and setOpened compares against
 * it before changing anything. An enabled flag gates the click toggle and switches a
 * default-cursor style on the caption holder.
 */
package ru.weldalix.core.client.widgets;

import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashSet;
import java.util.Set;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Компонент, стилизующий и регулирующий группы атрибутов
 */
public class BlockTitleImpl extends Composite implements BlockTitle
{
	/**
	 * Интерфейс дополнительных методов для UIBinder
	 */
    interface BlockTitleUiBinder extends UiBinder<FocusPanel, BlockTitleImpl>
    {
    }

    private static BlockTitleUiBinder uiBinder = GWT.<BlockTitleUiBinder> create(BlockTitleUiBinder.class);

    @UiField
    FocusPanel captionHolder;

    @UiField
    Element caption;
    
    @UiField
    Element arrow;
    
    
    /** список виджетов, которые будут свернуты/развернуты стрелкой */
    private Set<IsWidget> widgets = new HashSet<>();
    
    private boolean enabled = true;

    /**
     * Конструктор
     */
    public BlockTitleImpl()
    {
        // Binding must come first because fillWidgets, the debug id and the click handler all use
        // fields that createAndBindUi fills.
        initWidget(uiBinder.createAndBindUi(this));
        fillWidgets();
        DebugIdBuilder.ensureDebugId(captionHolder, "captionHolder");
        addClickHandler();
    }
    
    /**
     * Возвращает активную область заголовка, отвечающую за открытие/закрытие.
     * 
     * @return активная область заголовка.
     */
    @Override
	public FocusPanel getCaptionHolder()
    {
    	return captionHolder;
    }
    
    @Override
    public Set<IsWidget> getControlledWidgets()
    {
        // Returns the live set, so callers that add or remove entries change what the header
        // controls.
        return widgets;
    }

    /**
     * Возвращает текст заголовка блока {@link BlockTitle}.
     * 
     * @return текст заголовка блока.
     */
    @Override
    public String getText()
    {
        return caption.getInnerText();
    }

    /**
     * Вернет признак активности контрола
     */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    }
    
    @Override
	public boolean isOpened()
	{
		// Starts at true, so an empty set reads as opened; any controlled element whose class
		// contains "hidden" makes the result false, e.g. two widgets with one hidden give false.
		boolean isOpened = true;
        for(IsWidget iw : getControlledWidgets() )
        {
        	Widget widgetForOpen = iw.asWidget();
            Element controlledElement = widgetForOpen.getElement();
            String className = controlledElement.getClassName();
            isOpened = isOpened && !className.contains("hidden");
        }
        return isOpened;
	}

    @Override
	public void setArrowVisible(boolean value)
	{
		UIObject.setVisible(arrow, value);
	}

    /**
     * Устанавливает видимые для изменения видимости виджеты
     * 
     * @param value видимые для изменения видимости виджеты
     */
    @Override
    public void setControlledWidget(IsWidget ... value)
    {
        // Adds to the existing set rather than replacing it, so earlier registrations remain.
        widgets.addAll(Lists.newArrayList(value));
    }
    
    /**
     * Устанавливает активность контрола
     *
     * @param enabled признак активности контрола
     */
    @Override
    public void setEnabled(boolean enabled)
    {
    	this.enabled = enabled;
    	// setStyleName with a flag adds the cursor class when disabled and removes it when
    	// enabled.
    	captionHolder.setStyleName(WidgetResources.INSTANCE.additional().cursorDefault(), !enabled);
    }
   
    @Override
	public void setOpened(boolean value)
	{
		boolean oldValue = isOpened();
    	// With a partially hidden set isOpened is false, so setOpened(false) returns here and the
    	// still-visible widgets stay visible, while setOpened(true) proceeds and shows them all.
    	if(oldValue == value)
    		return;
    	
    	for(IsWidget iw : getControlledWidgets() )
        {
        	Widget widgetForOpen = iw.asWidget();
        	if(widgetForOpen != null)
        	{
        		Element controlledElement = widgetForOpen.getElement();
        		if(value)
					controlledElement.removeClassName("hidden");
        		else
					controlledElement.addClassName("hidden");
        	}
        }
    	// The toggle-open style is added while closed and removed while open, following !value.
    	captionHolder.setStyleName(WidgetResources.INSTANCE.all().bColContentBlockToggleOpen(), !value);
	}
    
    /**
     * Устанавливает текст заголовка блока {@link BlockTitle}.
     * 
     * @param text текст заголовка блока.
     */
    @Override
    public void setText(String text)
    {
        caption.setInnerText(text);
    }
    
    @Override
	protected void onEnsureDebugId(String baseID)
    {
    	// caption is a plain Element rather than a widget, so it gets its debug id here explicitly
    	// alongside the composite's own id.
    	DebugIdBuilder.setId(caption, "caption");
    	super.onEnsureDebugId(baseID);
    }
    
    private void addClickHandler()
	{
		captionHolder.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				// Clicks are ignored while disabled, though setOpened can still be called
				// directly.
				if(enabled)
					setOpened(!isOpened());
			}
		});
	}
    
    private void fillWidgets()
    {
    	captionHolder.addStyleName(WidgetResources.INSTANCE.all().bColContentBlockToggle());
		caption.addClassName(WidgetResources.INSTANCE.all().caption());
    }
}
