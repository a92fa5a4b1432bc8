/*
 * Collects ChangeRecord entries in insertion order and serves them back in three ways: all of them
 * as a live read-only view, only the mandatory ones as a filtered snapshot, or the first one
 * matching an attribute. addLog appends another log's full record list after the records already
 * held.
 */
package ru.weldalix.core.server.util.log;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class AbstractLog implements IReadableLog<ChangeRecord>
{
    /**
     * Rejects a null record with a NullPointerException before it reads isMandatory.
     */
    private static final Predicate<ChangeRecord> MANDATORY_PREDICATE = new Predicate<ChangeRecord>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(ChangeRecord input)
        {
            Preconditions.checkNotNull(input);
            return input.isMandatory();
        }
    };

    protected List<ChangeRecord> records = Lists.newArrayList();

    public void addLog(IReadableLog<ChangeRecord> otherLog)
    {
        // Copies every record of the other log, mandatory or not, after this log's own records.
        records.addAll(otherLog.getRecords(false));
    }

    @Override
    public ChangeRecord getRecord(Attribute attribute)
    {
        // Returns the first record, in insertion order, whose extracted attribute equals the given
        // attribute.
        return FunctionalIterables.make(records)
                .detect(Predicates.compose(Predicates.equalTo(attribute), ChangeRecord.ATTRIBUTE_EXTRACTOR));
    }

    @Override
    public Collection<ChangeRecord> getRecords(boolean mandatory)
    {
        if (!mandatory)
        {
            // This is a read-only view of the live list, so records logged later also appear in
            // it.
            return Collections.unmodifiableList(records);
        }

        // Mandatory records are copied into a new list, so this result is a snapshot.
        ArrayList<ChangeRecord> mandatoryRecords = Lists.newArrayListWithExpectedSize(records.size());
        CollectionUtils.select(records, MANDATORY_PREDICATE, mandatoryRecords);
        return Collections.unmodifiableList(mandatoryRecords);
    }

    public boolean hasRecords(boolean mandatory)
    {
        if (!mandatory)
        {
            return !records.isEmpty();
        }
        return CollectionUtils.contains(records, MANDATORY_PREDICATE);
    }

    @Override
    public void log(ChangeRecord record)
    {
        records.add(record);
    }
}
