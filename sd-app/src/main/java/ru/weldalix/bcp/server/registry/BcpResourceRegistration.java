/*
 * At startup, finds every resource with the bcp extension and runs each through the ANTLR BcpLexer
 * and BcpParser, which are handed the injected registry. The InputStream, Reader and String
 * overloads only wrap their input in an ANTLR CharStream and delegate to the CharStream overload,
 * which does the parsing.
 */
package ru.weldalix.bcp.server.registry;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.parser.antlr.BcpLexer;
import ru.weldalix.bcp.server.parser.antlr.BcpParser;
import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Обеспечивает регистрацию бизнес процессов из ресурсов
 */
@Component
public class BcpResourceRegistration
{
    public static final Logger LOG = LoggerFactory.getLogger(BcpResourceRegistration.class);

    @Inject
    IBusinessOperationsRegistry registry;

    @Inject
    ResourceUtils resourceUtils;

    @Inject
    MessageFacade messages;

    @PostConstruct
    public void init()
        throws IOException, FxException
    {
        List<Resource> resources = resourceUtils.findFilesWithExtension("bcp");
        // Resources are registered one at a time in the order found; the first failure raises out
        // of init, so later files are not registered and Spring fails to create the bean.
        for (Resource resource : resources)
        {
            registerResource(resource.getInputStream());
            // Logged only after the resource parsed without error.
            LOG.info(messages.getMessage("BcpResourceRegistration.init.info", resource.getDescription()));
        }
    }

    public void registerResource(CharStream bcpContent)
        throws FxException
    {
        try
        {
            BcpLexer lexer = new BcpLexer(bcpContent);
            BcpParser parser = new BcpParser(new CommonTokenStream(lexer));
            // The registry is set before prog() runs over the whole input.
            parser.setRegistry(registry);
            parser.prog();
        }
        catch (Exception e)
        {
            // Any failure during lexing, parsing or registration is wrapped in FxException, so
            // callers deal with one checked type.
            throw new FxException(e);
        }
    }

    public void registerResource(InputStream bcpContent)
        throws IOException, FxException
    {
        registerResource(new ANTLRInputStream(bcpContent));
    }

    public void registerResource(Reader bcpContent)
        throws IOException, FxException
    {
        registerResource(new ANTLRReaderStream(bcpContent));
    }

    public void registerResource(String bcpContent)
        throws FxException
    {
        registerResource(new ANTLRStringStream(bcpContent));
    }

}
