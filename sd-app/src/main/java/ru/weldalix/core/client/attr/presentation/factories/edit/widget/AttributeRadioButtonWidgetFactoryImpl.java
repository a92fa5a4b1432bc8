/*
 * Edits a Boolean attribute with a two-choice radio button group, created synchronously on each
 * call with no shared state.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.gwt.user.client.Random;

import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.widgets.BooleanRadioButtonGroup;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * реализация редактриования атрибутов - два радио-баттона
 * 
 *
 */
@SuppressWarnings("ALL")
@Singleton
public class AttributeRadioButtonWidgetFactoryImpl
    extends AttributeWidgetFactoryEditImpl<Boolean, AttributePrsGinModule.RadioButton>
{
    
    @Override
    public HasValueOrThrow<Boolean> create(PresentationContext context)
    {
        // The argument is a random integer turned into text, so separate widgets usually receive
        // different strings.
        return new BooleanRadioButtonGroup("" + Random.nextInt());
    }


}
