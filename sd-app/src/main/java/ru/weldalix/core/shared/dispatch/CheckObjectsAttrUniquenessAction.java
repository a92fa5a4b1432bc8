/*
 * Request for the gwt-dispatch framework that gathers a set of object UUIDs and declares a
 * SimpleResult wrapping a map from strings to string sets as its reply. UUIDs come in through the
 * constructor or through the chaining add methods, and both feed one HashSet.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Дейтвие проверки объектов на уникальность реквезитов
 *
 *
 */
public class CheckObjectsAttrUniquenessAction implements Action<SimpleResult<Map<String, Set<String>>>>{

    private HashSet<String> uuids;

    public CheckObjectsAttrUniquenessAction()
    {
    }

    public CheckObjectsAttrUniquenessAction(Iterable<String> uuids)
    {
    	this.uuids = CollectionUtils.asHashSet(uuids);
    }

    public CheckObjectsAttrUniquenessAction addDtObjects(Iterable<? extends DtObject> dtObjects)
    {
    	return addUuids(Iterables.transform(dtObjects, CommonUtils.UUIDExtractor.INSTANCE));
    }

    public CheckObjectsAttrUniquenessAction addUuids(Iterable<String> uuids)
    {
    	// The set is created lazily because the no-argument constructor leaves it null; adding
    	// ["a","b"] and then ["b","c"] yields {a, b, c}, since duplicates collapse.
    	this.uuids = null == this.uuids ? Sets.<String>newHashSet() : this.uuids;
    	Iterables.addAll(this.uuids, uuids);
    	return this;
    }

    public Set<String> getUuids()
    {
        return uuids;
    }
}
