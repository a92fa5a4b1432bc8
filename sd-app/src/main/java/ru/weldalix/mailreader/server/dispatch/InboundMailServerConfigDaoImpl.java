/*
 * Gives the generic system-object DAO layer access to inbound mail server settings, which are read
 * from the meta storage.
 */
package ru.weldalix.mailreader.server.dispatch;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.SystemObjectDao;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * DAO для работы с настройками почтовых серверов
 */
@Component
public class InboundMailServerConfigDaoImpl extends SystemObjectDao<InboundMailServerConfig>
{
    /* (non-Javadoc)
     * @see ru.weldalix.core.server.bo.SystemObjectDao#getFqn()
     */
    @Override
    public ClassFqn getFqn()
    {
        // The same class identifier string is used by the mapper for these settings.
        return ClassFqn.parse("in-mail-server");
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public List<InboundMailServerConfig> list(DtoCriteria dtoCriteria)
    {
        // Ignores the criteria and returns a new mutable list of every stored config.
        return Lists.newArrayList(metaStorage.get("inboundMailServerConfig"));
    } 
}
