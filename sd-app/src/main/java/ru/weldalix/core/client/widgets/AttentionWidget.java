package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.Image;

/**
 * Сообщение, возникающее при каких-либо событиях на интерфейсе.
 */
public class AttentionWidget extends AbstractAttentionWidget
{
	
	/**
	 * Создает сообщение с параметром, указывающем, разместить закрывающую кнопку на сообщении.
	 */
	public AttentionWidget(boolean formTarget)
	{
		// The final argument "attention" is passed as given to AbstractAttentionWidget.
		super(formTarget, WidgetResources.INSTANCE.attentionWidgetStyle(), "attention");
	}
	
	/**
	 * Создает и возвращает кнопку для закрытия сообщения.
	 */
	@Override
	public Image createCloseImage()
	{
		return new Image(WidgetResources.INSTANCE.bLightboxFormAttentionClose());
	}
	
	/**
	 * Создает сообщение, которое не размещает закрывающую кнопку на сообщении.
	 */
	public AttentionWidget()
	{
		// With false, the message shows no close button.
		this(false);
	}
}
