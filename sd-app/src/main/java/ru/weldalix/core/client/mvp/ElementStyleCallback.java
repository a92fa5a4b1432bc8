package ru.weldalix.core.client.mvp;

import com.google.gwt.dom.client.Element;

/**
 * Обработчик ответа от сервиса, добавляет стиль переданному {@link Element} 
 * перед запросом и убирает его после успешного ответа.
 *
 * @param <T> результат
 */
public class ElementStyleCallback<T> extends OnStartBasicCallback<T>
{
    private Element element;
    private String styleName;

    /**
     * 
     * @param element {@link Element} для которого устанавливается новый стиль
     * @param styleName стиль
     */
    public ElementStyleCallback(Element element, String styleName)
    {
        setElement(element);
        setStyleName(styleName);
    }

    /**
     * 
     * @param styleName стиль
     */
    public ElementStyleCallback(String styleName)
    {
        setStyleName(styleName);
    }

    public ElementStyleCallback()
    {
    }

    public void setElement(Element element)
    {
        this.element = element;
    }

    @Override
    protected void handleSuccess(T result)
    {
        // Throws NullPointerException if no element was set, either through the constructor or
        // through setElement.
        element.removeClassName(styleName);
    }

    @Override
    public void onStart()
    {
        // The element must be set before onStart runs; the style is added before the request is
        // sent.
        element.addClassName(styleName);
        super.onStart();
    }

    public void setStyleName(String styleName)
    {
        this.styleName = styleName;
    }

}
