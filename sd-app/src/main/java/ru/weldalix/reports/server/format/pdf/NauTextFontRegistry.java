/*
 * Builds an iText font registry and, after the parent constructor, reaches by reflection into the
 * inherited list of sub-registries to adjust them. The built-in registry keeps only the
 * ZapfDingbats and Symbol families. Each TrueType registry gets the bundled Open Sans font, copied
 * to a temp file and registered. Reflection and I/O failures are logged and swallowed, which
 * leaves the registry as the parent built it or only partly adjusted. NauPdfOutputProcessor
 * creates one instance and calls initialize after construction.
 */
package ru.weldalix.reports.server.format.pdf;

import com.google.common.collect.Sets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.pentaho.reporting.libraries.fonts.itext.ITextBuiltInFontRegistry;
import org.pentaho.reporting.libraries.fonts.itext.ITextFontRegistry;
import org.pentaho.reporting.libraries.fonts.merge.CompoundFontRegistry;
import org.pentaho.reporting.libraries.fonts.truetype.TrueTypeFontRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NauTextFontRegistry extends ITextFontRegistry
{
    private static final Logger logger = LoggerFactory.getLogger(NauTextFontRegistry.class);
	
	/**
	 * The built-in families that survive removeDefaultFamilies; this set also becomes the
	 * familyNames array.
	 */
	private static final Set<String> ALLOWED_BUILD_IN_FAMILIES = Sets.newHashSet("ZapfDingbats", "Symbol");
	
	public NauTextFontRegistry()
	{
		super();
		try
		{
			// registries is a private field of CompoundFontRegistry, so it is read by reflection.
			// If the field is absent, NoSuchFieldException is only logged.
			Field temp = CompoundFontRegistry.class.getDeclaredField("registries");
			temp.setAccessible(true);
			ArrayList array = (ArrayList) temp.get(this);
			
			// Registry types other than these two are left as they are.
			for(Object item : array)
            {
                if(item instanceof ITextBuiltInFontRegistry)
                {
                	removeDefaultFamilies((ITextBuiltInFontRegistry) item);
                }
                else if(item instanceof TrueTypeFontRegistry)
                {
                	addEmbeddedOpenSans((TrueTypeFontRegistry) item);
                }
            }
		}
		catch(NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e)
		{
		    logger.error(e.getMessage(), e);
		}
	}
	
	private void addEmbeddedOpenSans(TrueTypeFontRegistry registryItem)
	{
	    try
	    {
	        // If the resource is not found, the stream is null and the copy fails; the exception
	        // is logged and no font is added.
	        InputStream in = getOpenSansFontAsResource();
	        // The font goes to a temp file because registerFontFile takes a File. deleteOnExit
	        // removes the file when the JVM ends.
	        File tempFile = File.createTempFile("OpenSansFont", ".ttf");
	        tempFile.deleteOnExit();
	        try(FileOutputStream out = new FileOutputStream(tempFile))
	        {
	            IOUtils.copy(in, out);
	        }
	        registryItem.registerFontFile(tempFile, "UTF-8");
	    }
	    catch(Exception e)
	    {
	        logger.error(e.getMessage(), e);
	    }
	}
	
    private InputStream getOpenSansFontAsResource()
    {
        return Thread
                .currentThread()
                .getContextClassLoader()
                .getResourceAsStream("ru/weldalix/reports/fonts/OpenSans-Regular.ttf");
    }

	private void removeDefaultFamilies(ITextBuiltInFontRegistry registry)
	{
		try
		{
			Field familiesField = ITextBuiltInFontRegistry.class.getDeclaredField("families");
			familiesField.setAccessible(true);
			HashMap families = (HashMap) familiesField.get(registry);
			// Iterates over a copy of the key set, so removing entries from the live map does not
			// disturb the iteration.
			for(Object key : Sets.newHashSet(families.keySet()))
			{
				if(!ALLOWED_BUILD_IN_FAMILIES.contains(key))
				{
					families.remove(key);
				}
			}
			Field familyNamesField = ITextBuiltInFontRegistry.class.getDeclaredField("familyNames");
			familyNamesField.setAccessible(true);
			// familyNames is replaced to match the pruned map, in HashSet iteration order.
			familyNamesField.set(registry, ALLOWED_BUILD_IN_FAMILIES.toArray(new String[ ALLOWED_BUILD_IN_FAMILIES.size() ]));
		}
		catch(NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e)
		{
		    logger.error(e.getMessage(), e);
		}
	}
}
