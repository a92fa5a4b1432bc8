/*
 * Result listing catalog codes as a set, so duplicate codes collapse into one. The constructors
 * copy their input into a new HashSet. addCodes creates the set if the no-argument constructor
 * left it null, adds the codes, and returns this so calls can chain.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Response для GetCatalogCodesAction.
 */
public class GetCatalogCodesResponse implements Result
{
    Set<String> codes;

    public GetCatalogCodesResponse()
    {
    }

    public GetCatalogCodesResponse(Collection<String> codes)
    {
        this.codes = new HashSet<>(codes);
    }

    public GetCatalogCodesResponse(String... codes)
    {
        // For example, passing ("a", "a", "b") gives a set of two codes.
        this(Arrays.asList(codes));
    }

    public GetCatalogCodesResponse addCodes(Collection<String> codes)
    {
        this.codes = this.codes == null ? new HashSet<String>() : this.codes;
        this.codes.addAll(codes);
        return this;
    }

    public GetCatalogCodesResponse addCodes(String... codes)
    {
        return addCodes(Arrays.asList(codes));
    }

    /**
     * Returns the set itself, or null if no codes were ever given.
     */
    public Set<String> getCodes()
    {
        return codes;
    }
}
