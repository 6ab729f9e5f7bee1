/*
 * Writes a list of GPXBean points to a new GPX file as a single gpx/trk/trkseg track, with one
 * trkpt per point carrying lat and lon attributes and ele and time children. Line breaks come from
 * explicit CRLF text nodes rather than from serializer indentation. The file, stream and
 * serializer are static fields, so calls are synchronized to keep them from sharing that state.
 */
package com.torrerio.data;

import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

//GPX轨迹文件输出
public class GPXExportClass {
	private static File file;
	private static FileOutputStream ops;
	private static XmlSerializer xmlSerializer;

	/*
	 * <strong>GPX轨迹文件输出</strong>
	 * 
	 * @param filePath GPX轨迹文件输出路径
	 * 
	 * @param sourceList 输出的数据源
	 * 
	 * @return boolean 输出成功:true;文件已存在:false
	 */
	public static synchronized boolean printGPX(String filePath, List<GPXBean> sourceList)
			throws IOException {

		file = new File(filePath);
		// An existing file is never overwritten: the method returns false and writes nothing.
		if (file.exists()) {
			return false;
		}
		ops = new FileOutputStream(file);
		boolean done = false;
		try {

		xmlSerializer = Xml.newSerializer();
		xmlSerializer.setOutput(ops, "UTF-8");

		xmlSerializer.startDocument("UTF-8", true);
		xmlSerializer.text("\r\n");

		xmlSerializer.startTag("", "gpx");
		xmlSerializer.text("\r\n");

		xmlSerializer.startTag("", "trk");
		xmlSerializer.text("\r\n");

		xmlSerializer.startTag("", "trkseg");
		xmlSerializer.text("\r\n");

		// An empty list still produces a complete document with an empty trkseg.
		for (GPXBean locus : sourceList) {
			xmlSerializer.startTag("", "trkpt");
			// Numbers are turned into text by string concatenation, so lat 51.5 is written as
			// "51.5".
			xmlSerializer.attribute("", "lat", locus.getLat() + "");
			xmlSerializer.attribute("", "lon", locus.getLon() + "");
			xmlSerializer.text("\r\n");

			xmlSerializer.startTag("", "ele");
			xmlSerializer.text(locus.getEle() + "");
			xmlSerializer.endTag("", "ele");
			xmlSerializer.text("\r\n");

			xmlSerializer.startTag("", "time");
			xmlSerializer.text(locus.getTime());
			xmlSerializer.endTag("", "time");
			xmlSerializer.text("\r\n");

			xmlSerializer.endTag("", "trkpt");
			xmlSerializer.text("\r\n");
		}
		xmlSerializer.endTag("", "trkseg");
		xmlSerializer.text("\r\n");

		xmlSerializer.endTag("", "trk");
		xmlSerializer.text("\r\n");

		xmlSerializer.endTag("", "gpx");
		xmlSerializer.text("\r\n");
		xmlSerializer.endDocument();
		done = true;
		} finally {
			ops.close();
			if (!done) {
				file.delete();
			}
		}

		return true;
	}

}
