package com.nd.smartcan.core.restful;

import java.util.Locale;

/**
 * Encoding of a representation that usually corresponds to a single compression
 * and/or encryption algorithm that was applied to a resource's content.
 */
public class EnCodings extends Metadata {
	/** GZip compression. */
	public final static EnCodings GZIP = new EnCodings("gzip",
			"GZip compression");

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            The encoding name.
	 * @param description
	 *            The description.
	 */
	public EnCodings(String name, String description) {
		super(name, description);
	}

	/**
	 * Names compare case-insensitively, so "GZIP" equals GZIP.
	 */
	public final boolean equals(Object obj) {
		return ((obj instanceof EnCodings) && getName().equalsIgnoreCase(
				((EnCodings) obj).getName()));
	}

	public final int hashCode() 
	{
		String name = getName();
		// Lower-cased with a fixed locale so that equal names hash alike under any default locale.
		return (name == null) ? 0 : name.toLowerCase(Locale.ENGLISH).hashCode();		
	}
}
