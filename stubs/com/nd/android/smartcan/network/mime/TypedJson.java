/*
 * Stand-in for the maker's network layer, which can't be had here: a JSON body.
 */
package com.nd.android.smartcan.network.mime;

public class TypedJson extends TypedString {
	public TypedJson(String json) {
		super(json, "application/json; charset=UTF-8");
	}
}
