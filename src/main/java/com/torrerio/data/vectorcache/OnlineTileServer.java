/*
 * Prepares tile downloads for one online map service. The constructor makes sure the service's
 * style or cache configuration is on local storage, downloading it and blocking until it arrives.
 * It then builds a DownloadTile aimed at the service's tile endpoint. The object listens to both
 * downloaders: the config callback ends the wait, and each finished tile is passed on to a
 * DownLoadListener.
 */
package com.torrerio.data.vectorcache;

import android.os.Environment;

import java.io.File;

public class OnlineTileServer implements  DownloadConfigListener,DownloadTileListener
{
	DownloadTile mDownloadTile=null;
	Boolean bOpen=false;
	Boolean bOpenDatasource=true;
	DownLoadListener m_downLoadListener;
	String rootPath=Environment.getExternalStorageDirectory().getAbsolutePath();
	DownloadConfig mDownloadConfig=null;
	public OnlineTileServer(String ServerURL,Boolean bMVT)
	{
		String strTem=ServerURL.substring(ServerURL.indexOf("://"));
		strTem=strTem.substring(3);
		String strHost=strTem.substring(0,strTem.indexOf("/"));
		if(bMVT)//mvt
		{
			// MVT data uses one fixed folder, unlike the per-host folder used for the other
			// branch.
			String strMVTConfigFile=rootPath+"/Supermap/_tmp/MVTData/styles/style.json";
			
			File file= new File(strMVTConfigFile);
			if (!file.exists())//不存在
			{
				mDownloadConfig=new DownloadConfig(ServerURL,rootPath+"/Supermap/_tmp/MVTData/");
				mDownloadConfig.setDownloadConfigListener(this);
				// The loop below spins until downloadConfigFinished clears bOpenDatasource. If the
				// callback runs inside this call, the flag is already false and the loop is
				// skipped.
				mDownloadConfig.downloadMVTConfig();
				// 配置文件没下载完
				while(bOpenDatasource)
				{
					try
					{
						Thread.sleep(50);
					}
					catch(Exception e)
					{
						
					}
				}		
			}
			mDownloadTile=new DownloadTile(ServerURL+"/tileFeature.mvt",rootPath+"/Supermap/_tmp/MVTData/",true);
			mDownloadTile.setDownloadTileListener(this);
		}
		else
		{
			String strFileName=rootPath+"/Supermap/_tmp/"+strHost+"VectorCache/VectorCache.xml";
			File file= new File(strFileName);
			if (!file.exists())//不存在
				{
					mDownloadConfig=new DownloadConfig(ServerURL,rootPath+"/Supermap/_tmp/"+strHost+"VectorCache/");
					
					mDownloadConfig.setDownloadConfigListener(this);
					mDownloadConfig.downloadConfig();
					// 配置文件没下载完
					while(bOpenDatasource)
					{
						try
						{
							Thread.sleep(50);
						}
						catch(Exception e)
						{
							
						}
					}		
				}
			mDownloadTile=new DownloadTile(ServerURL+"/MapTile.GLData",rootPath+"/Supermap/_tmp/"+strHost+"VectorCache/",false);
			mDownloadTile.setDownloadTileListener(this);
		}
	}
	public DownloadTile getDownloadTile()
	{
		return mDownloadTile;
	}
	
	@Override
	public void downloadTileFinished(int level, int row, int col,
			Boolean bSucess) {
		// Fires for every tile whatever bSucess is. The listener must be set beforehand, or this
		// throws NullPointerException.
		m_downLoadListener.success();
	}
	@Override
	public void downloadConfigFinished(String URL, String localPath) {
		bOpenDatasource=false;
	}
	public void setDownLoadListener(DownLoadListener mdownLoadListener) {
		m_downLoadListener=mdownLoadListener;
	}
	public interface DownLoadListener {
		public void success();
	}
}
