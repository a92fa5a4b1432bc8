package ru.weldalix.metainfoadmin.client.eventaction.form;

import ru.weldalix.core.client.widgets.PropertyWideDialogDisplay;

/**
 * Wide dialog that splits properties between a left and a right part.
 */
public interface EventActionFormDisplay extends PropertyWideDialogDisplay
{
    /**
     * Количество свойств в левой части формы.
     */
    int LEFT_SIDE_PROPERTIES_COUNT = 8;

    /**
     * @return кол-во свойств на форме с события
     */
    int getPropsCount();

    /**
     * Adds the style to, or removes it from, the right-hand part of the form.
     */
    void setRightSideStyle(String style, boolean add);

}
