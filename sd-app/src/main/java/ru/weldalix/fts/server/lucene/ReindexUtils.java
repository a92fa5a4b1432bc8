/*
 * Sends every object produced by a source function to the document indexer queue in batches, and
 * commits each batch in its own new transaction. reindex takes an iterator from the source and
 * splits it into lists of 500. For each list, a transaction callback converts the objects to
 * string keys, maps each key to UPDATE, and sends the map as one JMS message. The last batch
 * carries fqn as the FINAL_BATCH property. If no short batch closed the stream, an empty marker
 * message follows, so a run that completes sends the marker exactly once.
 */
package ru.weldalix.fts.server.lucene;

import static com.googlecode.functionalcollections.FunctionalIterables.make;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.commons.lang.mutable.MutableBoolean;
import org.apache.commons.lang.mutable.MutableLong;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.shared.utils.CollectionUtils;

@Component
public class ReindexUtils<T>
{
    @Inject
    PlatformTransactionManager txManager;

    @Inject
    JmsTemplate jmsTemplate;

    private static final Logger LOG = LoggerFactory.getLogger(ReindexUtils.class);

    /**
     * A batch shorter than this is treated as the last one. The partition call below writes the
     * same value as a literal, and final-batch detection relies on the two being equal.
     */
    public static final int BATCH_SIZE = 500;

    /**
     * source is applied with null to obtain the iterator, and fqn becomes the marker value.
     * Example: 1200 objects give batches of 500, 500 and 200, and the 200 batch carries the
     * marker. Example: 1000 objects give two unmarked batches, then an empty marked message.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void reindex(final Function<Void, Iterator<T>> source, final Function<T, String> convert,
            final String fqn)
    {
        // Restored in finally, so any priority change made while the batches run is undone even
        // when a batch throws.
        int priority = Thread.currentThread().getPriority();
        try
        {
            final TransactionTemplate tt = new TransactionTemplate(txManager);
            tt.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            // Spring reads this as seconds, and it applies to each batch separately.
            tt.setTimeout(600);

            // Mutable holders let the anonymous block update state. queueSize totals the objects
            // sent, and finalSent records whether the marker already went out.
            final MutableLong queueSize = new MutableLong();
            final MutableBoolean finalSent = new MutableBoolean(false);

            // Only the last list can be shorter than 500; an empty source yields no lists at all.
            make(CollectionUtils.asIterable(source.apply(null))).partition(500).each(new Block<List<T>>()
            {
                @Override
                public void apply(final List<T> input)
                {
                    queueSize.add(input.size());
                    // неполная пачка является последней и помечается как финальная
                    if (input.size() < BATCH_SIZE)
                    {
                        tt.execute(createCallback(input, convert, fqn));
                        finalSent.setValue(true);
                    }
                    else
                    {
                        // A full batch goes out unmarked even if it turns out to be the last one;
                        // the check after the loop covers that case.
                        tt.execute(createCallback(input, convert, null));
                    }

                    LOG.info("Queued for reindex {} objects", input.size());
                }

            });
            // Reached when the source was empty or its size was a multiple of 500. An empty map
            // that carries only the marker is sent.
            if (!finalSent.booleanValue())
            {
                tt.execute(createCallback(new ArrayList<>(), convert, fqn));
            }
            LOG.info("Total queue for reindex is {} objects", queueSize.getValue());
        }
        finally
        {
            Thread.currentThread().setPriority(priority);
        }
    }

    /**
     * FINAL_BATCH is set only for a non-null fqn, so full batches carry no property.
     */
    private void convertAndSend(final Map<String, String> forIndex, final @Nullable String fqn)
    {
        jmsTemplate.send("Queue.DocumentIndexer", new MessageCreator()
        {
            @Override
            public Message createMessage(final Session session) throws JMSException
            {
                Message msg = jmsTemplate.getMessageConverter().toMessage(forIndex, session);
                if (fqn != null)
                {
                    msg.setStringProperty("FINAL_BATCH", fqn);
                }
                return msg;
            }
        });
    }

    private TransactionCallback<Void> createCallback(final List<T> batch, final Function<T, String> convert,
            final String fqn)
    {
        final boolean debugEnabled = LOG.isDebugEnabled();
        return new TransactionCallback<Void>()
        {
            @Override
            public Void doInTransaction(final TransactionStatus status)
            {
                // Keys go into a fresh HashMap with the value UPDATE. Duplicate keys collapse into
                // one entry, so a message can hold fewer entries than its batch.
                Map<String, String> forIndex = make(batch).map(convert).inject(cretaeInitialMap(),
                    injectObjectForIndex());
                if (debugEnabled)
                {
                    LOG.debug("Sending " + forIndex);
                }
                convertAndSend(forIndex, fqn);
                return null;
            }

            private HashMap<String, String> cretaeInitialMap()
            {
                return Maps.newHashMap();
            }

            private Injector<Map<String, String>, String> injectObjectForIndex()
            {
                return new Injector<Map<String, String>, String>()
                {
                    @Override
                    public Map<String, String> apply(final Map<String, String> memo, final String uuid)
                    {
                        memo.put(uuid, SearchCommand.UPDATE.name());
                        return memo;
                    }
                };
            }
        };
    }
}
