/*
 * Logging contract whose four methods each take a tag and a text.
 */
package com.nd.smartcan.core.restful;

public interface ILog {
	public void e(String tag, String info);
	public void i(String tag, String info);
	public void d(String tag, String info);
	public void w(String tag, String info);
}
