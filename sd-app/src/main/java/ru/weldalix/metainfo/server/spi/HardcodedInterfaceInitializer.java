/*
 * Loads built-in UI forms from XML resources at startup. Window files are stored under the
 * "__window__" code, and edit and new-entry form files under "editForm" and "newEntryForm". Each
 * file's name without its extension gives the FQN of the class the form belongs to. The XML is
 * parsed against the package of Window or Form.
 */
package ru.weldalix.metainfo.server.spi;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.Window;

@Component
public class HardcodedInterfaceInitializer implements IServiceInitializer<MetainfoServiceBean>
{
	private static final Logger LOG = LoggerFactory.getLogger(HardcodedInterfaceInitializer.class);
	
	@Inject
	XmlUtils xmlUtils;
	
	@Inject
	ResourceUtils resourceUtils;
	
	@Override
	public void initialize(MetainfoServiceBean service)
	{
		String pkgName = Window.class.getPackage().getName();
		init(service, "window.xml", "__window__", pkgName);
		// The Form package is used for both the edit-form and the new-entry-form files.
		pkgName = Form.class.getPackage().getName();
		init(service, "editform.xml", "editForm", pkgName);
		init(service, "newentryform.xml", "newEntryForm", pkgName);
	}
	
	protected <T extends Content> void init(MetainfoServiceBean service, String extension, String code, String pkgName)
	{
		List<Resource> res = resourceUtils.findFilesWithExtension(extension);
		for (Resource r: res)
		{
			try
			{
				LOG.info("Initializing " + code + " from " + r.getFilename());
				T uiForm = xmlUtils.parseXml(r.getInputStream(), pkgName);
				ClassFqn fqn = ClassFqn.parse(getClassName(r, extension));
				service.setUIForm(fqn, code, uiForm, false, true);
			} 
			catch (Exception e)
			{
				// The first failing file stops the remaining ones, and the exception message names
				// that file.
				throw new ClassMetainfoServiceException("Error initializing " + r.getFilename(), e);
			}
		}
	}
	
	/**
	 * Имя класса - имя файла без точки и расширения
	 */
	String getClassName(Resource r, String extension)
	{
		String filename = r.getFilename();
		// Cuts off the extension and the dot before it: for "employee.window.xml" and
		// "window.xml", 19 - 10 - 1 = 8 gives "employee".
		return filename.substring(0, filename.length() - extension.length() - 1);
	}
}
