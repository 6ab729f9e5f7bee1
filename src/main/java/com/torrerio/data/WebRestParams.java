/*
 * REST variant of WebParams that reports type REST and carries a cache flag, which stays off until
 * setCacheEnable(true) is called.
 */
package com.torrerio.data;

public class WebRestParams extends WebParams{
	
	boolean bCacheEnabled = false;
	
	@Override
	public WebParamsType getType() {
		return WebParamsType.REST;
	}
	
	/**
     * 设置是否启用 Rest服务的缓存方式。true表示启用，false表示不启用，默认不启用。
     */
	public void setCacheEnable(boolean bEnable) {
		bCacheEnabled = bEnable;
	}

	public boolean isCacheEnabled() {
		return bCacheEnabled;
	}
}
