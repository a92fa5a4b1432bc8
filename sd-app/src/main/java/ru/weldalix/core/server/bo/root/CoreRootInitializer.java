/*
 * At startup, runs one transaction that creates the root object with a localized title if none
 * exist yet, and records in a flag whether this bean created it.
 */
package ru.weldalix.core.server.bo.root;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.util.MessageFacade;

@Component
public class CoreRootInitializer
{
    @Inject
    private RootDao dao;

    @Inject
    private MessageFacade messages;

    /**
     * True only when this run found zero roots; it stays false on any start against a database
     * that already holds one.
     */
    private boolean inited = false;

    @PostConstruct
    public void init()
    {
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                if (dao.getAllUuids().size() == 0)
                {
                    inited = true;
                    dao.create(messages.getMessage("coreRootInitializer.rootTitle"));
                }
            }
        });
    }

    public boolean isInited()
    {
        return inited;
    }
}
