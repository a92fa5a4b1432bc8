package ru.weldalix.metainfo.shared.elements.wf;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.metainfo.shared.elements.HasDeclaredMetaClass;
import ru.weldalix.metainfo.shared.elements.HasEnabled;

/**
 * Переход между состояниями жизненного цикла метакласса.
 */
public interface Transition extends TransitionLite, HasEnabled, HasDeclaredMetaClass, Snapshotable
{
}
