/*
 * Generic startup initializer in which a subclass supplies a logger, a file extension, a target
 * class and save. initialize parses every resource with that extension into the target type and
 * hands each value to save.
 */
package ru.weldalix.metainfo.server.spi;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.springframework.core.io.Resource;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;

public abstract class HardcodedBasicInitializer<T> implements IServiceInitializer<MetainfoServiceBean>
{		
	protected HardcodedBasicInitializer(Logger logger, String extension, Class<T> clazz)
	{
		this.logger = logger;
		this.extension = extension;
		this.clazz = clazz;		
	}

	/**
	 * Called once per parsed resource, in the order the resources were found.
	 */
	protected abstract void save(MetainfoServiceBean service, T value);
	
	@Override
	public void initialize(MetainfoServiceBean service)
	{
		List<Resource> res = resourceUtils.findFilesWithExtension(extension);

		try 
		{
			for  (Resource r: res) 
			{			
				logger.info("Initializing from " + r.getFilename());
				T value = xmlUtils.parseXml(r.getInputStream(), clazz);
				save(service, value);	
			}
		} 
		catch (Exception e) 
		{
			// Any failure in reading, parsing or saving stops the loop and is rethrown wrapped;
			// values already saved are not rolled back.
			throw new ClassMetainfoServiceException(e);
		}
	}
	
	@Inject
	XmlUtils xmlUtils;
	
	@Inject
	ResourceUtils resourceUtils;
	
	private final Logger logger;
	private final String extension;
	private final Class<T> clazz;
}
