package com.nd.smartcan.core.restful;

/**
 * 带名称和描述的元数据，{@link MediaType}和{@link EnCodings}的基类
 */
public class Metadata {
	private final String mName;
	private final String mDescription;

	public Metadata(String name, String description) {
		this.mName = name;
		this.mDescription = description;
	}

	public final String getName() {
		return mName;
	}

	public final String getDescription() {
		return mDescription;
	}
}
