/*
 * Changes the JAXB metastorage serialization of connection containers so that password encryption
 * and decryption are applied to each connection in the container, through the inherited encryption
 * service. A container with a null connection list is left untouched in both directions.
 */
package ru.weldalix.advimport.server;

import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.AdvImportConnectionsContainer;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;

public class AdvimportConnectionsContainerSerializer extends JaxbStorageSerializer<AdvImportConnectionsContainer>
{
    /**
     * Applies the encryption service's password decryption to every connection after loading.
     */
    @Override
    protected void decryptPassword(AdvImportConnectionsContainer value)
    {
        if(value.getConnections() == null)
        {
            return;
        }
        FunctionalIterables.make(value.getConnections())
        .each(new Block<AdvImportConnection>()
        {
            @Override
            public void apply(AdvImportConnection input)
            {
                encryptionService.decryptPassword(input);
            }
        });
    }

    /**
     * Applies the encryption service's password encryption to every connection before storage.
     */
    @Override
    protected void encryptPassword(AdvImportConnectionsContainer value)
    {
        if(value.getConnections() == null)
        {
            return;
        }
        FunctionalIterables.make(value.getConnections())
        .each(new Block<AdvImportConnection>()
        {
            @Override
            public void apply(AdvImportConnection input)
            {
                encryptionService.encryptPassword(input);
            }
        });
    }
}
