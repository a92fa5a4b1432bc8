/*
 * Suggest box typed by its oracle and text box: both are injected, the getters cast the stored
 * objects back to those types, and getValueOrThrow delegates to the text box, so a parse failure
 * there propagates as ParseException.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.SuggestBox;
import com.google.gwt.user.client.ui.SuggestOracle;
import com.google.gwt.user.client.ui.ValueBoxBase;

import java.text.ParseException;

import javax.inject.Inject;

/**
 * Поле ввода с подсказками
 *
 * @param <O> источник подсказок
 * @param <B> поле ввода текста
 */
public class NauSuggestBox<O extends SuggestOracle, B extends ValueBoxBase<String>> extends SuggestBox
        implements HasValueOrThrow<String>
{
    @Inject
    public NauSuggestBox(O oracle, B box)
    {
        super(oracle, box);
    }

    @SuppressWarnings("unchecked")
    @Override
    public O getSuggestOracle()
    {
        // The cast is unchecked; it relies on the superclass returning the oracle passed to the
        // constructor.
        return (O)super.getSuggestOracle();
    }

    @SuppressWarnings("unchecked")
    @Override
    public B getValueBox()
    {
        return (B)super.getValueBox();
    }

    @Override
    public String getValueOrThrow() throws ParseException
    {
        return getValueBox().getValueOrThrow();
    }
}
