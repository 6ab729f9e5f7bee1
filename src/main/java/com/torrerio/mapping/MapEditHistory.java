/*
 * Saves map snapshots to support custom undo and redo. Each snapshot serializes the map to an XML
 * file in a per-map folder on external storage. The file path goes into the text field of a
 * tabular dataset in an in-memory datasource, and a CUSTOM edit-history entry is registered for
 * that record. On undo, the current map is saved first so the event's modify IDs point at a
 * restorable record, and then the map is rebuilt from the stored XML. m_currentFeatures holds the
 * record last restored, and addMapHistory empties it so the next undo takes a fresh snapshot.
 * dispose removes the folder, the dataset and the workspace.
 */
package com.torrerio.mapping;

import android.os.Environment;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地图操作历史管理类，用于记录地图的状态，以辅助完成自定义历史记录的撤销和重做功能。
 */
public class MapEditHistory {

	/**
	 * Dynamic-cursor recordset over the dataset from getTempRecordset; every snapshot row is
	 * appended through it.
	 */
	private Recordset m_templateRecordset = null;
	private TemplateHistoryData templateHistoryData;
	private MapControl m_mapControl = null;
	private String m_mapName = null;
	private final String encodingUTF8 = "UTF-8";
	/**
	 * Either empty or holding the single record ID restored by the last undo.
	 */
	private List<Integer> m_currentFeatures = null;

	/**
	 * 构造方法
	 * @param mapControl 地图操作控件
	 */
	public MapEditHistory(MapControl mapControl) {
		// With a null control nothing is created, and every other method relies on these fields.
		if (mapControl != null) {
			m_mapControl = mapControl;
			m_mapName = mapControl.getMap().getName();
			m_currentFeatures = new ArrayList<Integer>();
			templateHistoryData = new TemplateHistoryData();
			m_templateRecordset = templateHistoryData.getTempRecordset(m_mapName);
		}
	}

	/**
	 * 添加一个新的历史记录，该记录的类型默认为 CUSTOM，属性为 true。
	 * <p>
	 * 使用时需要重写地图操作控件的 Undone 或 Redone 事件，用户可以自定义在某条历史记录被撤销或重做时的动作。
	 */
	public void addMapHistory() {
		m_currentFeatures.clear();
		java.util.Map<String, Object> mapValues = getDataMap();
		// 将用户保存数据更新到用户保存记录集中
		m_templateRecordset.addNew(null, mapValues);
		m_templateRecordset.update();
		// 查询新添加的记录，作为自定义历史记录的记录集
		int addedID = m_templateRecordset.getID();
		int[] m_IDs = new int[] { addedID };
		// The history entry gets its own static query holding only the new record, not the shared
		// dynamic recordset.
		Recordset templateRecordsetTmp = m_templateRecordset.getDataset().query(m_IDs, CursorType.STATIC);
		m_mapControl.getEditHistory().batchBegin();
		m_mapControl.getEditHistory().addHistoryType(EditHistoryType.CUSTOM, templateRecordsetTmp, true);
		m_mapControl.getEditHistory().batchEnd();

	}

	// 撤销自定义历史记录时，保存当前地图状态，并将地图恢复为该记录中保存的xml内容
	public void customDataUndone(EditHistoryEventArgs undoneData) {
		// Saves the current map first so the event's modify IDs refer to a record before the map
		// is overwritten.
		this.ReplaceCurrentMap(undoneData);
		m_currentFeatures.clear();
		m_currentFeatures.add(Integer.valueOf(undoneData.getId()));
		// The cursor is moved to the undone record so the path is read from that row.
		m_templateRecordset.seekID(undoneData.getId());
		// 从当前记录集中提取出地图保存文件的存储地址,从存储地址中恢复地图
		String xmlPath = m_templateRecordset.getString(templateHistoryData.getDATAXMLNAME());
		this.mapFromXML(xmlPath);
		m_mapControl.getMap().refresh();
	}

	// 将当前地图保存到指定文件夹中，并返回保存的地图xml文件路径
	private String saveCurrentMapXml(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			// A plain file that occupies the folder path is deleted and replaced with a directory.
			file.mkdirs();
		} else if (!file.isDirectory()) {
			file.delete();
			file.mkdirs();
		}
		// 将当前地图保存为xml文件
		String mapString = m_mapControl.getMap().toXML();
		String xmlFilename = m_mapControl.getMap().getName() + ".xml";
		xmlFilename = filePath + "/" + xmlFilename;
		// Picks an unused name, so earlier snapshots are never overwritten; the append flag
		// therefore always writes to a new file.
		xmlFilename = formateNoneExistFileName(xmlFilename, false);
		// 开始写入到文件
		OutputStreamWriter os;
		try {
			os = new OutputStreamWriter(new FileOutputStream(xmlFilename, true), encodingUTF8);
			os.write(mapString);
			os.close();
		} catch (IOException e) {
			// A failed write is only printed; the path is still returned and stored, and
			// mapFromXML later reads whatever the file holds.
			e.printStackTrace();
		}
		return xmlFilename;
	}
	// 将当前地图重置为指定xml中记录的地图内容
	private void mapFromXML(String xmlFilePath) {
		File xmlFile = new File(xmlFilePath);
		boolean bExist = false;
		if (xmlFile.exists()) {
			bExist = true;
		}
		// A missing file leaves the map unchanged.
		if (bExist) {
			String mapsString = stringWithContentsOfFile(xmlFilePath, encodingUTF8);
			m_mapControl.getMap().fromXML(mapsString);
		}
	}

	/**
	 * 释放 MapEditHistory 持有的资源
	 */
	public void dispose() {
		// 移除数据库记录集并从磁盘中删除用户存储文件
		String mpaPath = templateHistoryData.getMapXMLPath() + "/" + m_mapName;
		File saveDirectory = new File(mpaPath);
		boolean bExist = false;
		// Deletes only the folder of this map's name under the shared snapshot root.
		if (saveDirectory.isDirectory() && saveDirectory.exists()) {
			bExist = true;
		}
		if (bExist) {
			// 递归删除相应文件夹下面的内容
			deleteDirWihtFile(saveDirectory);
		}
		// 删除用户记录集
		templateHistoryData.clearData(m_templateRecordset.getDataset().getName());
		m_templateRecordset.dispose();
		templateHistoryData.dispose();
	}
	// 递归删除目录下的所有文件及子目录下所有文件
	private void deleteDirWihtFile(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
		// Depth first: files go first, then subfolders, and the emptied directory is removed last.
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				deleteDirWihtFile(file);
		}
		dir.delete();
	}

	// 获取不存在的文件名
	private String formateNoneExistFileName(String filename, boolean bFolder) {
		int index = 1;
		String prefix;
		String postfix;
		// 判断是文件还是目录，如果是目录，则最后不会有.来作为后缀
		if (!bFolder) {
			// Splits at the last dot, so /x/World.xml becomes prefix /x/World and postfix .xml.
			int position = filename.lastIndexOf(".");
			prefix = filename.substring(0, position);
			postfix = filename.substring(position);
		} else {
			// 去掉结尾的/
			prefix = filename.substring(0, filename.length() - 1);
			postfix = "/";
		}
		while (true) {
			File file = new File(filename);
			if (!file.exists()) {
				return filename;
			} else {
				// An existing entry of the other kind (a folder where a file is wanted) is
				// accepted as is.
				if (bFolder != file.isDirectory()) {
					return filename;
				}
				// The counter is added to the original prefix each time, so the names tried are
				// World_1.xml, then World_2.xml, not World_1_2.xml.
				filename = prefix + "_" + index + postfix;
				index++;
			}
		}
	}
	private String stringWithContentsOfFile(String xmlFilePath, String encoding) {
		StringBuilder sb = new StringBuilder();
		BufferedReader in = null;
		String line = null;
		File file = new File(xmlFilePath);
		FileInputStream stream;
		try {
			stream = new FileInputStream(file);
			in = new BufferedReader(new InputStreamReader(stream, encoding));
			while ((line = in.readLine()) != null) {
				// readLine drops line terminators, so the lines are joined with no newlines; a
				// read error returns whatever was read so far.
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	// 设置事件需要修改的记录ID，没有当前记录时先保存当前地图并使用新记录的ID
	private void ReplaceCurrentMap(EditHistoryEventArgs currentCustomData) {
		// Nothing was restored since the last addMapHistory, so the current state is saved as a
		// new record and becomes the modify target.
		if (m_currentFeatures.size() == 0) {
			// 保存当前地图，获取保存的地图xml文件路径
			java.util.Map<String, Object> mapRecord = getDataMap();
			// 将用户保存数据更新到用户保存记录集中
			m_templateRecordset.addNew(null, mapRecord);
			m_templateRecordset.update();
			List<Integer> m_IDs = new ArrayList<Integer>();
			m_IDs.add(Integer.valueOf(m_templateRecordset.getID()));
			currentCustomData.setModifyIDs(m_IDs);
		} else {
			// Otherwise, the record restored by the previous undo becomes the modify target.
			currentCustomData.setModifyIDs(m_currentFeatures);
		}
	}
	private java.util.Map<String, Object> getDataMap() {
		java.util.Map<String, Object> mapValues = new HashMap<String, Object>();
		String filePath = templateHistoryData.getMapXMLPath() + "/" + m_mapName;
		// 将当前地图保存到用户记录集所能访问到的位置
		String m_xmlSaved = saveCurrentMapXml(filePath);
		// The key must match DATAXMLNAME, because addNew maps values by field name.
		mapValues.put("xml_name", m_xmlSaved);
		return mapValues;
	}

	/**
	 * 用户记录集管理类，用来自动创建和管理用户存储记录集,使用内存型数据源
	 */
	private class TemplateHistoryData {
		private String DATAXMLNAME = "xml_name";// 存储地图xml文件地址的字段名
		private Workspace m_tempWorkspace = null;
		private String mapXMLPath = null;

		public String getDATAXMLNAME() {
			return DATAXMLNAME;
		}

		public String getMapXMLPath() {
			if (mapXMLPath == null) {
				// Built once, on first use, under the external storage root.
				mapXMLPath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/SuperMap/Templates/MaptempXML";
			}
			return mapXMLPath;
		}

		public TemplateHistoryData() {
		}

		// 获取内存工作空间
		public Workspace getTempWorkspace() {
			// Created lazily with one in-memory datasource aliased EditHistory, which
			// getTempRecordset and clearData both reach: one by index 0, the other by alias.
			if (m_tempWorkspace == null) {
				m_tempWorkspace = new Workspace();
				DatasourceConnectionInfo connection = new DatasourceConnectionInfo();
				connection.setAlias("EditHistory");
				connection.setServer(":memory:");
				m_tempWorkspace.getDatasources().create(connection);
			}
			return m_tempWorkspace;
		}

		// 用来记录自定义操作前数据的记录集
		public Recordset getTempRecordset(String mapName) {
			// 首先创建一个数据集
			DatasetVectorInfo datasetVectorInfo = new DatasetVectorInfo();
			// An available dataset name derived from the map name keeps each MapEditHistory on its
			// own dataset.
			String recordsetName = getTempWorkspace().getDatasources().get(0).getDatasets()
					.getAvailableDatasetName(mapName);
			datasetVectorInfo.setName(recordsetName);
			datasetVectorInfo.setType(DatasetType.TABULAR);
			DatasetVector templateDataset = (DatasetVector) (this.getTempWorkspace().getDatasources().get("EditHistory")
					.getDatasets().create(datasetVectorInfo));
			FieldInfo filedInfo = new FieldInfo();
			filedInfo.setName(DATAXMLNAME);
			filedInfo.setType(FieldType.TEXT);
			// A single TEXT field holds the snapshot path; the dataset is tabular, so it has no
			// geometry.
			templateDataset.getFieldInfos().add(filedInfo);
			return templateDataset.getRecordset(false, CursorType.DYNAMIC);
		}

		public Recordset clearData(String replaceDatasetname) {
			this.getTempWorkspace().getDatasources().get(0).getDatasets().delete(replaceDatasetname);
			// Always returns null after deleting the named dataset.
			return null;
		}

		public void dispose() {
			if (m_tempWorkspace != null) {
				m_tempWorkspace.close();
			}
		}
	}
}
