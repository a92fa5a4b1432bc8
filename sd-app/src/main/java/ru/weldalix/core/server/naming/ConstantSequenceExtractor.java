/*
 * Sequence extractor that returns the same sequence id, fixed at construction, for every key. All
 * numbered objects therefore share one counter.
 */
package ru.weldalix.core.server.naming;

import javax.inject.Inject;

import ru.weldalix.core.server.SpringContext;

/**
 * 
 * Экстрактор последовательности, использующий константный код последовательности
 *
 */
public class ConstantSequenceExtractor implements SequenceExtractor
{
    @Inject
    SpringContext springContext;
    
    private String sequenceId;
    
    public ConstantSequenceExtractor(String sequenceId)
    {
        this.sequenceId = sequenceId;
    }

    @Override
    public String getSequenceId(Object key)
    {
        return sequenceId;
    }

}
