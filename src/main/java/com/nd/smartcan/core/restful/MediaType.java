/*
 * Media type metadata whose identity is its name compared without regard to case. Two constants
 * cover plain JSON and the ND JSON variant.
 */
package com.nd.smartcan.core.restful;

import java.util.Locale;

/**
 * 媒体类型类
 * 
 *
 */
public class MediaType  extends Metadata {
	public final static MediaType APPLICATION_JSON = new MediaType(
			"application/json", "JavaScript Object Notation document"); 	// application/json
	
	public final static MediaType APPLICATION_ND_JSON = new MediaType(
			"application/dev.nd+json", "ND JavaScript Object Notation document"); 	// application/dev.nd+json
	
	/**
	 * 构造函数
	 * @param name mediaType的名字
	 * @param description mediaType的描述信息
	 */
	public MediaType(String name, String description) {
		super(name, description);
	}
	
	@Override
    public final boolean equals(Object object) {
        // "Application/JSON" equals APPLICATION_JSON here, and an object of any other type never
        // matches.
        return (object instanceof MediaType) && getName().equalsIgnoreCase(((MediaType) object).getName());
    }

    @Override
    public final int hashCode() {
        String name = getName();
        // Lowercasing with the English locale keeps the hash consistent with the case-insensitive
        // equals, whatever the device locale.
        return (name == null) ? 0 : name.toLowerCase(Locale.ENGLISH).hashCode();
    }
}
