/*
 * Reads a GPX track file with an XML pull parser into a list of GPXBean points, one per trkpt
 * element. Each trkpt's lat and lon are taken from its first and second attributes, nested ele and
 * time elements fill in the current point, and the closing trkpt tag appends it to the list. The
 * list and the current point are instance fields, so one instance parses one file at a time.
 */
package com.torrerio.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// GPX轨迹文件读取
public class GPXAnalyticClass {

	private List<GPXBean> list = null;
	private GPXBean locus = null;
	private InputStream inputStream = null;

	public List<GPXBean> pullParseXml(String filepath) throws IOException {
		// 获取XmlPullParserFactory
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();

			// 创建xmlPullParser
			XmlPullParser xmlPull = factory.newPullParser();
			inputStream = new FileInputStream(filepath);
			xmlPull.setInput(inputStream, "UTF-8");

			int eventType = xmlPull.getEventType();
			String localName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				localName = xmlPull.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<GPXBean>();
					break;
				case XmlPullParser.START_TAG:
					// Attributes are read by position, not by name, so a trkpt written with lon
					// before lat would have the two values swapped.
					if ("trkpt".equals(localName)) {
						locus = new GPXBean();
						locus.setLat(Double.parseDouble(xmlPull
								.getAttributeValue(0)));
						locus.setLon(Double.parseDouble(xmlPull
								.getAttributeValue(1)));
					}
					// An ele or time element outside a trkpt is ignored, because locus is null
					// there.
					if (locus != null) {
						if ("ele".equals(localName)) {
							try {
								locus.setEle(Float.parseFloat(xmlPull.nextText()));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
						if ("time".equals(localName)) {
							locus.setTime(xmlPull.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:
					if ("trkpt".equals(localName)) {
						list.add(locus);
						locus = null;
					}
					break;

				}
				try {
					eventType = xmlPull.next();
				} catch (IOException e) {
					throw e;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		// An XmlPullParserException is only printed, so the returned list holds just the points
		// closed before the error, and a fresh instance returns null if the error came before the
		// first event.
		return list;
	}
}
