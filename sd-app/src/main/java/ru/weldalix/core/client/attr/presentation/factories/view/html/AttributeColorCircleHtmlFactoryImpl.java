/*
 * Renders a color attribute as an 11-pixel square div filled with the color and holding a disabled
 * transparent-circle image. That DOM subtree is then serialized to an HTML string. The element
 * exists only to produce markup and is not attached anywhere by this code.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.dom.client.Style;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.client.common.command.DoNothingCommand;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Используется для представления типа атрибута AttributeType.colorCircle
 * 
 *
 */
@Singleton
public class AttributeColorCircleHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Color, AttributePrsGinModule.ColorCircle>
{
    @Inject
    MultiImageFactory<DtObject> factory;
    
    /**
     * Used for both the width and the height of the colored div, in pixels.
     */
    public static final int IMAGE_SIZE = 11;
    
    @Override
    public SafeHtml create(PresentationContext context, Color value)
    {
        // The image gets a no-op command and is disabled, so it acts as a static picture. Removing
        // the gIcon class drops that class's styling from it.
        MultiImageToolDisplay<DtObject> image = factory.create("transparentCircle",
            new MultiImageFactoryParam<DtObject>("transparentCircle", null, new DoNothingCommand()));
        image.setEnabled(false);
        image.removeStyleName(WidgetResources.INSTANCE.iconsCss().gIcon());
        
        Element element = DOM.createDiv();
        Style style = element.getStyle();
        // value.html() supplies the CSS background color of the div.
        style.setBackgroundColor(value.html());
        style.setWidth(IMAGE_SIZE, Style.Unit.PX);
        style.setHeight(IMAGE_SIZE, Style.Unit.PX);
        style.setMarginRight(10, Style.Unit.PX);
        
        element.appendChild(image.getElement());
        
        // The element is serialized and appended as an HTML constant, so the inline styles and the
        // nested image reach the result unescaped.
        String domText = DOM.toString(element);
        SafeHtmlBuilder sb = new SafeHtmlBuilder();
        sb.appendHtmlConstant(domText);
        return sb.toSafeHtml();
    }
}
