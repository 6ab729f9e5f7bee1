/*
 * Downloads a URL to a local file through a lazily created shared instance. It writes first to a
 * temporary file and keeps that file only when enough bytes arrived.
 */
package com.torrerio.data.vectorcache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Tools 
{
  static Tools mTools=null;
	private Tools()
	{
		
	}
	static Tools getTools()
	{
		if(mTools==null)
		mTools=new Tools();
		return mTools;
	}
	
	/**
	 * Byte count of the current download; downloadFile starts it at 0 and compares it with 20.
	 */
	int lenTatal=0;
	public Boolean downloadFile(String strURL,String strFile) throws ClientProtocolException, IOException 
	{
         Boolean bResult = false;
         lenTatal=0;
         HttpClient client = new DefaultHttpClient();
         HttpGet get = new HttpGet(strURL);
         HttpResponse responseGet;
         try
         {
          responseGet = client.execute(get);
         }
         catch(IOException e)
         {
          client.getConnectionManager().shutdown();
          throw e;
         }
         HttpEntity resEntityGet = responseGet.getEntity();
         
         // Exceptions from execute propagate to the caller, while an IOException inside this block
         // is printed and gives false.
         try
         {
          // 本地文件已存在时不再下载
          if (resEntityGet != null && responseGet.getStatusLine().getStatusCode() == HttpStatus.SC_OK && !new File(strFile).exists())
          {
           //读取服务器上的文件
           File file = new File(strFile+"Tem");
         // 创建文件夹（包含创建不存在的父文件夹）
         	file.getParentFile().mkdirs();
         
           if(file.exists())
          	 file.delete();
          	// 创建文件
         	file.createNewFile();

          InputStream input = resEntityGet.getContent();
          try
          {
          byte buffer[] = new byte[1024];
          int len = 0;

          FileOutputStream output = new FileOutputStream(file);
          try
          {
          while((len = (input.read(buffer))) != -1)
          {
           output.write(buffer,0,len);
           output.flush();
           lenTatal+=len;
          }
          }
          finally
          {
          output.close();
          }
          }
          finally
          {
          input.close();
          }
          // For example, strFile "/sd/a.mvt" is filled through "/sd/a.mvtTem" and renamed only
          // once the total passes 20 bytes; otherwise the temporary file is deleted.
          if(lenTatal>20)
          {
          	file.renameTo(new File(strFile));
          }
          else//没有下载到矢量数据。
          	file.delete();
         }
         }catch(IOException e)  
         {  
           e.printStackTrace();  
           return bResult;
         } 
         finally
         {
           client.getConnectionManager().shutdown();
         }
         // Returns true only when the count exceeds 20; a skipped download adds nothing to it.
         if(lenTatal>20)
         {
         	  bResult = true;
         }
         return bResult;
	}
}
