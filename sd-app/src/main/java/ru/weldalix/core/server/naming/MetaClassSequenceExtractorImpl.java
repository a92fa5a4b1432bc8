/*
 * Builds sequence ids from a metaclass id plus a fixed suffix, and deletes the stored sequence for
 * a metaclass through the sequence DAO. Objects are numbered through their metaclass, so every
 * object of one metaclass shares one sequence.
 */
package ru.weldalix.core.server.naming;

import javax.inject.Inject;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.naming.spi.SequenceDao;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Экстрактор последовательности нумератора.
 * Вместо наименования используется Код типа класса.
 * @see SequenceExtractor
 */
public class MetaClassSequenceExtractorImpl implements MetaClassSequenceExtractor {
    
    @Inject
    SpringContext springContext;

    @Inject
    SequenceDao sequenceDao;

    private String sequenceIdFormat;

    public MetaClassSequenceExtractorImpl(String sequenceIdSuffix) {
        // Builds the format once; for example, suffix "_num" and metaclass id "ticket" give
        // "ticket_num".
        sequenceIdFormat = "%s" + sequenceIdSuffix;
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void deleteSequence(ClassFqn metaClassFqn)
    {
        sequenceDao.delete(getSequenceId(metaClassFqn));
    }

    @Override
    public String getSequenceId(ClassFqn metaClassFqn) {
        return String.format(sequenceIdFormat, metaClassFqn.getId());
    }

    @Override
    public String getSequenceId(Object key) {
        // The key must implement IHasMetaInfo, or the cast throws ClassCastException.
        IHasMetaInfo hasMetaInfo = (IHasMetaInfo)key;
        return getSequenceId(hasMetaInfo.getMetaClass());
    }

}
