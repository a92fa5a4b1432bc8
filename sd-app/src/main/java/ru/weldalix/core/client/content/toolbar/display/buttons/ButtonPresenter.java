/*
 * Presenter contract for a clickable toolbar button that accepts extra predicate filters, can be
 * retitled, and is refreshed against a nullable parameter.
 */
package ru.weldalix.core.client.content.toolbar.display.buttons;

import com.google.common.base.Predicate;
import com.google.gwt.event.dom.client.HasClickHandlers;

import javax.annotation.Nullable;

import ru.weldalix.core.client.mvp.Presenter;

public interface ButtonPresenter<T> extends Presenter, HasClickHandlers
{
    void addPossibleFilter(Predicate<T> predicate);

    void refreshDisplay(@Nullable T param);

    void setTitle(String title);
}
