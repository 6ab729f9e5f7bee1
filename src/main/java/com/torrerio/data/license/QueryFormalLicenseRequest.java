/*
 * Collects license query parameters in a map seeded with defaults and flattens them into a query
 * string.
 */
package com.torrerio.data.license;

import java.util.HashMap;
import java.util.Map;

/**
 * 正式许可查询请求类，用于指定查询正式许可的条件。
 */
public class QueryFormalLicenseRequest {
    /**
     * 查询条件，默认请求参数：version=10i&productType=70000&page=1&pageCount=10
     */
    Map<String,String> querStrMap=new HashMap<String,String>();

    public QueryFormalLicenseRequest(){
    	querStrMap.put("productType", "70000");
    	querStrMap.put("version", "10i");
    	querStrMap.put("page", "1");
    	querStrMap.put("pageCount", "10");
    }
    
    /**
     * Each entry becomes "&key=value" in HashMap order, not insertion order. For example, a map
     * holding only page=1 yields "&page=1", with the leading ampersand kept.
     */
    public String getQueryStr(){
    	String strRe="";
    	for(Map.Entry<String,String> item:querStrMap.entrySet())
    	{
    		strRe+="&" +item.getKey() +"=" + item.getValue();
    	}
    	return strRe;
    }
}
