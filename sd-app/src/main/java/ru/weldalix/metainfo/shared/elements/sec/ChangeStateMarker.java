package ru.weldalix.metainfo.shared.elements.sec;

import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

/**
 * Маркер доступа к смене статуса; элементы маркера - переходы.
 */
public interface ChangeStateMarker extends MarkerWithRestOption<TransitionLite>
{
}
