/*
 * Writes paginated report output as PDF for the Pentaho engine, using one font registry that is
 * built once and shared by every instance. The constructor checks its inputs, reads the PDF
 * encoding from the configuration and builds metadata that maps a null family to Open Sans. The
 * engine then calls processLogicalPage or processPhysicalPage for each page. The first of these
 * calls opens a PdfDocumentWriter on the stream and later calls reuse it.
 * processingContentFinished closes the writer and commits the metadata.
 */
package ru.weldalix.reports.server.format.pdf;

import java.io.OutputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;
import org.pentaho.reporting.engine.classic.core.layout.model.PageGrid;
import org.pentaho.reporting.engine.classic.core.layout.output.ContentProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.LogicalPageKey;
import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessorMetaData;
import org.pentaho.reporting.engine.classic.core.layout.output.PhysicalPageKey;
import org.pentaho.reporting.engine.classic.core.modules.output.pageable.base.AbstractPageableOutputProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.pageable.base.AllPageFlowSelector;
import org.pentaho.reporting.engine.classic.core.modules.output.pageable.base.PageFlowSelector;
import org.pentaho.reporting.engine.classic.core.modules.output.pageable.pdf.internal.PdfDocumentWriter;
import org.pentaho.reporting.engine.classic.core.modules.output.pageable.pdf.internal.PdfOutputProcessorMetaData;
import org.pentaho.reporting.libraries.base.config.Configuration;
import org.pentaho.reporting.libraries.fonts.encoding.EncodingRegistry;
import org.pentaho.reporting.libraries.fonts.itext.ITextFontRegistry;
import org.pentaho.reporting.libraries.fonts.itext.ITextFontStorage;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

public class NauPdfOutputProcessor extends AbstractPageableOutputProcessor
{
	/**
	 * Meta data for PDF-Reports.
	 */
	private static class NauPdfOutputProcessorMetaData extends PdfOutputProcessorMetaData
	{
		public NauPdfOutputProcessorMetaData(final Configuration configuration, final ITextFontStorage fontStorage)
		{
			super(configuration, fontStorage);
			
			// Registers a mapping from a null family name to Open Sans, the font that
			// NauTextFontRegistry adds to its TrueType registries.
			setFamilyMapping(null, "Open Sans");
		}
	}
	
	/**
	 * Volatile so that a registry published by one thread is seen fully built by other threads in
	 * the unlocked check.
	 */
	private static volatile ITextFontRegistry fontRegistry = null;
	/**
	 * Guards the one-time creation of the registry.
	 */
	private static final Lock lock = new ReentrantLock();
	
	/**
	 * Registry for fonts used in PDF reports
	 * 
	 * @return font registry
	 */
	public static ITextFontRegistry getFontRegistry()
	{
		// Fast path: once the registry is built, no lock is taken.
		if(null == fontRegistry)
		{
			lock.lock();
			try
			{
				// Checked again under the lock, because another thread may have built the registry
				// while this one waited.
				if(null == fontRegistry)
				{
					final ITextFontRegistry registry = new NauTextFontRegistry();
					registry.initialize();
					// Assigned only after initialize returns, so readers never get a
					// half-initialized registry.
					fontRegistry = registry;
				}
				
			}
			finally
			{
				lock.unlock();
			}
		}
		
		return fontRegistry;
	}
	
	private NauPdfOutputProcessorMetaData metaData;
	private PageFlowSelector flowSelector;
	private OutputStream outputStream;
	private PdfDocumentWriter writer;
	private ResourceManager resourceManager;

	/**
	 * Used by the two-argument constructor, which gives each processor its own manager with the
	 * default loaders.
	 */
	private static ResourceManager createResourceManager()
	{
	    ResourceManager resourceManager = new ResourceManager();
	    resourceManager.registerDefaults();
	    return resourceManager;
	}
	
	public NauPdfOutputProcessor(final Configuration configuration, final OutputStream outputStream)
	{
	    this(configuration, outputStream, createResourceManager());
	}
	
	/**
	 * Creates a new prepared-flow PDF output processor.
	 * 
	 * @param configuration
	 *            the configuration.
	 * @param outputStream
	 *            the output stream.
	 */
	public NauPdfOutputProcessor(final Configuration configuration, final OutputStream outputStream, final ResourceManager resourceManager)
	{
		// All three arguments are required, and each is checked here before any state is stored.
		if(configuration == null)
		{
			throw new NullPointerException("Configuration must not be null");
		}
		if(outputStream == null)
		{
			throw new NullPointerException("OutputStream must not be null");
		}
		if(resourceManager == null)
		{
			throw new NullPointerException();
		}

		this.resourceManager = resourceManager;
		this.outputStream = outputStream;
		// Every page flow is selected by default; setFlowSelector can replace this.
		flowSelector = new AllPageFlowSelector();

		// Falls back to the platform default encoding when the configuration sets no PDF encoding.
		final String encoding =
				configuration.getConfigProperty("org.pentaho.reporting.engine.classic.core.modules.output.pageable.pdf.Encoding",
						EncodingRegistry.getPlatformDefaultEncoding());

		// Each processor gets its own font storage bound to this encoding, over the shared static
		// registry.
		final ITextFontStorage fontStorage =
				new ITextFontStorage(getFontRegistry(), encoding);
		metaData = new NauPdfOutputProcessorMetaData(configuration, fontStorage);
	}

	public PageFlowSelector getFlowSelector()
	{
		return flowSelector;
	}

	public OutputProcessorMetaData getMetaData()
	{
		return metaData;
	}

	public void setFlowSelector(final PageFlowSelector flowSelector)
	{
		if(flowSelector == null)
		{
			throw new NullPointerException();
		}

		this.flowSelector = flowSelector;
	}

	/**
	 * Builds a writer from the same metadata, stream and resource manager. The page methods below
	 * construct their writer directly rather than through this method.
	 */
	protected PdfDocumentWriter createPdfDocumentWriter()
	{
		return new PdfDocumentWriter((PdfOutputProcessorMetaData) getMetaData(),
				getOutputStream(), getResourceManager());
	}

	protected OutputStream getOutputStream()
	{
		return outputStream;
	}

	protected ResourceManager getResourceManager()
	{
		return resourceManager;
	}

	protected PdfDocumentWriter getWriter()
	{
		return writer;
	}

	protected void processingContentFinished()
	{
		// When content generation is off, the writer and metadata are left untouched.
		if(isContentGeneratable() == false)
		{
			return;
		}
		// A null writer means no page reached this processor, so there is nothing to close or
		// commit.
		if(writer != null)
		{
			writer.close();
			metaData.commit();
		}
	}

	@Override
	protected void processLogicalPage(final LogicalPageKey key,
			final LogicalPageBox logicalPage)
					throws ContentProcessingException
	{
		try
		{
			// The writer is created lazily on the first page, so a run with no pages never opens a
			// PDF document.
			if(writer == null)
			{
				writer =
						new PdfDocumentWriter(metaData, outputStream, resourceManager);
				writer.open();
			}
			writer.processLogicalPage(key, logicalPage);
		}
		catch(Exception e)
		{
			// Any failure, runtime exceptions included, is wrapped as ContentProcessingException
			// for the engine.
			throw new ContentProcessingException("Failed to generate PDF document",
					e);
		}
	}

	@Override
	protected void processPhysicalPage(final PageGrid pageGrid,
			final LogicalPageBox logicalPage, final int row, final int col,
			final PhysicalPageKey pageKey) throws ContentProcessingException
	{
		try
		{
			// Opens the writer lazily in the same way as for logical pages; whichever page method
			// runs first creates it.
			if(writer == null)
			{
				writer =
						new PdfDocumentWriter(metaData, outputStream, resourceManager);
				writer.open();
			}
			writer.processPhysicalPage(pageGrid, logicalPage, row, col, pageKey);
		}
		catch(Exception e)
		{
			throw new ContentProcessingException("Failed to generate PDF document",
					e);
		}
	}
}
