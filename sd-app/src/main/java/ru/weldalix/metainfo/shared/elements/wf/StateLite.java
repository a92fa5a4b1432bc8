package ru.weldalix.metainfo.shared.elements.wf;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Облегченное состояние жизненного цикла: код, название и цвет.
 */
public interface StateLite extends HasCodeAndTitle
{
    /**
     * @return цвет состояния
     */
    Color getColor();
}
