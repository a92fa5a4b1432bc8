/*
 * Gives the generic system-object DAO layer access to mail-processing rules, which are read
 * straight from the meta storage through this class's own injected service.
 */
package ru.weldalix.mailreader.server.dispatch;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.SystemObjectDao;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * DAO для работы с правилами для обработки Email
 */
@Component
public class MailProcessorRuleDaoImpl extends SystemObjectDao<MailProcessorRule>
{
    /**
     * Хранилище мета информации
     */
    @Inject
    MetaStorageService metaStorage;

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.bo.SystemObjectDao#getFqn()
     */
    @Override
    public ClassFqn getFqn()
    {
        // The same class identifier string is used by the mail-processor rule mapper.
        return ClassFqn.parse("mail-processor");
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public List<MailProcessorRule> list(DtoCriteria dtoCriteria)
    {
        // The criteria are ignored: every stored rule, old versions included, is copied into a new
        // mutable list.
        return Lists.newArrayList(metaStorage.get("mailProcessorRule"));
    }

}
