/*
 * Serializable carrier for a list of hint texts about entering codes, set through the constructor
 * and returned unchanged by its getter.
 */
package ru.weldalix.metainfo.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.List;

/**
 * Вспомогательные сведения по заданию кодов.
 */
public class NamingInfo implements IsSerializable
{
    List<String> namingHelp;

    public NamingInfo() {}

    public NamingInfo(List<String> namingHelp)
    {
        this.namingHelp = namingHelp;
    }

    public List<String> getNamingHelp()
    {
        return namingHelp;
    }
}
