package ru.weldalix.metainfo.shared.elements;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.HasCode;

/**
 * Представление атрибута: код представления и его свойства
 */
public interface Presentation extends HasCode, IProperties, Snapshotable
{
}
