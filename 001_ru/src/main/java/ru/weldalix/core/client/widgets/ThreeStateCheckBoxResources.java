package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * Картинки флажка с тремя состояниями
 */
public interface ThreeStateCheckBoxResources extends ClientBundle
{
    ImageResource checkedState();

    ImageResource uncheckedState();

    /**
     * Неопределённое (частичное) состояние
     */
    ImageResource unknownState();
}
