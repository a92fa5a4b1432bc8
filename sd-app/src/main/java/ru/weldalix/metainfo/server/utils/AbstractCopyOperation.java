/*
 * Base for copy operations built as a template method. process logs the start and finish,
 * delegates the work to customProcess, and rewraps failures with a localized message. The value
 * editor is fixed once by the subclass constructor.
 */
package ru.weldalix.metainfo.server.utils;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Абстрактная реализация операции копирования.
 */
public abstract class AbstractCopyOperation implements CopyOperation
{
    protected ValueEditor editor;

    @Inject
    protected AttributeHelper helper;

    @Inject
    protected CommonUtils utils;

    @Inject
    protected MessageFacade messager;

    @Inject
    protected MetainfoService service;

    /**
     * Named after the CopyOperation interface, so every subclass logs under one shared logger.
     */
    protected static final Logger LOG = LoggerFactory.getLogger(CopyOperation.class);

    protected AbstractCopyOperation(ValueEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void process(CopyAttrContext context, List<String> initialAttrs, String targetAttr)
    {
        boolean debugEnabled = LOG.isDebugEnabled();

        if (debugEnabled)
        {
            LOG.debug(messager.getMessage("AbstractCopyOperation.start"));
        }

        try
        {
            // The finish message below is logged only when this call returns normally.
            customProcess(context, initialAttrs, targetAttr);
        }
        catch (FxException e)
        {
            // An FxException from the subclass is replaced by one whose localized text embeds the
            // original message. Exceptions of other types pass through unchanged.
            throw new FxException(messager.getMessage("AbstractCopyOperation.impossibleCopyOperation", e.getMessage()),
                true);
        }

        if (debugEnabled)
        {
            LOG.debug(messager.getMessage("AbstractCopyOperation.finish"));
        }
    }

    /**
     * Performs the actual copy of initialAttrs into targetAttr; callers should go through process
     * so that logging and rewrapping apply.
     */
    protected abstract void customProcess(CopyAttrContext context, List<String> initialAttrs, String targetAttr);
}
