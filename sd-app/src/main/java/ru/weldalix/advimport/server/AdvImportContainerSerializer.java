/*
 * Deserializes stored import configuration containers, then adds to each one the GUI parameters
 * declared in its embedded configuration XML.
 */
package ru.weldalix.advimport.server;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.config.Config;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;

public class AdvImportContainerSerializer extends JaxbStorageSerializer<ImportConfigContainer>
{
    public AdvImportContainerSerializer()
    {
        setMetaStorageType("advimport");
        setJaxbPackage(ImportConfigContainer.class.getPackage().getName());
    }

    @Override
    public ImportConfigContainer deserialize(String value)
    {
        ImportConfigContainer container = super.deserialize(value);
        try
        {
            // The embedded config is parsed a second time into Config only to collect its GUI
            // parameters.
            Config cnf = getXmlUtils().parseXml(container.getConfigContainer().getConfig(), Config.class);
            container.getParameters().addAll(cnf.getGuiParameters());
        }
        catch(Exception e)
        {
            container.setHasErrors();
        }
        return container;
    }
}
