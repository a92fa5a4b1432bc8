/*
 * Applies security domain definitions read from XML resources onto the SecurityServiceBean.
 * initialize runs initialize0 through TransactionRunner.run. initialize0 loads all definitions
 * with getHardcodes and then passes over them twice. First every non-empty parent is registered
 * with overrideParent; then each definition is mapped onto service.getDomain(code) with a
 * "hardcoded" context. Doing every parent override first means none is still pending when the
 * domains are fetched and mapped.
 */
package ru.weldalix.metainfo.server.spi.sec;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.IServiceInitializer;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;

@Component
public class HardcodedSecDomainsInitializer implements IServiceInitializer<SecurityServiceBean>
{
    private static final Logger LOG = LoggerFactory.getLogger(HardcodedSecDomainsInitializer.class);

    /**
     * Extension handed to resourceUtils.findFilesWithExtension to choose which resources are
     * parsed as domain definitions.
     */
    public static final String EXT = "domain.xml";

    @Inject
    XmlUtils xmlUtils;

    @Inject
    MappingService mappingService;

    @Inject
    ResourceUtils resourceUtils;

    @Override
    public void initialize(final SecurityServiceBean service)
    {
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                initialize0(service);
            }
        });
    }

    private Collection<SecDomain> getHardcodes()
    {
        List<SecDomain> res = Lists.newArrayList();
        String pkg = SecDomain.class.getPackage().getName();
        try
        {
            for (Resource r : resourceUtils.findFilesWithExtension(EXT))
            {
                // Each resource is parsed against the package of SecDomain, and the result is
                // taken as exactly one SecDomain.
                res.add(xmlUtils.parseXml(r.getInputStream(), pkg));
            }
            return res;
        }
        catch (Exception e)
        {
            // Any failure while finding, opening or parsing is wrapped in
            // ClassMetainfoServiceException, so one bad resource stops the load and no partial
            // list is returned.
            throw new ClassMetainfoServiceException(e);
        }
    }

    private void initialize0(final SecurityServiceBean service)
    {
        Collection<SecDomain> hardcodes = getHardcodes();
        for (SecDomain hardcoded : hardcodes)
        {
            if (!StringUtilities.isEmpty(hardcoded.getParent()))
            {
                service.overrideParent(hardcoded.getCode(), hardcoded.getParent());
            }
        }
        // One properties object marked "hardcoded" is shared by every transform below; the
        // stored-domain path in DbSecDomainsInitializer passes no properties at all.
        DtoProperties context = new DtoProperties("", ImmutableSet.of("hardcoded"));
        for (SecDomain hardcoded : hardcodes)
        {
            LOG.info("Initializing " + hardcoded.getCode());
            SecDomainImpl domain = service.getDomain(hardcoded.getCode());
            mappingService.transform(hardcoded, domain, context);
        }
    }
}
