/*
 * Declares a Guava predicate over attributes that says whether one is kept, scoped by a class id
 * set beforehand.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.common.base.Predicate;
import com.google.inject.ImplementedBy;

import ru.weldalix.metainfo.shared.elements.Attribute;

@ImplementedBy(ListFilterOrElementBlackListImpl.class)
public interface ListFilterOrElementBlackList extends Predicate<Attribute>
{
    void setClassId(String classID);
}
