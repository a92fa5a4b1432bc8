/*
 * Window view that shows one content display; WindowContentDisplayImpl is the default Guice
 * binding.
 */
package ru.weldalix.core.client.content;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Отображение контента в окне
 *
 */
@ImplementedBy(WindowContentDisplayImpl.class)
public interface WindowContentDisplay extends Display
{

    void setContent(Display display);

}
