/*
 * Holds an AR map's state (name, file path, center, layers, resources, and the datasource servers
 * it owns) and converts it to and from one XML document. open reads a UTF-8 file, then fromXML
 * runs four separate pull-parser passes over the same text: map settings, resources, datasources,
 * then layers. If any pass fails, everything is reset through close() and the exception is
 * rethrown. setWorkspace must run before open, save or close, because datasource parsing,
 * serialization and closing all use its Datasources. The 3D scene uses a second workspace, which
 * is set once through setWorkspace3D or sceneFromResources and released by closeScene.
 */
package com.torrerio.armapping;

import com.torrerio.data.ARRecordset;
import com.torrerio.data.ARResources;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.Datasources;
import com.torrerio.data.EngineType;
import com.torrerio.data.Point3D;
import com.torrerio.data.Workspace;
import com.torrerio.data.WorkspaceConnectionInfo;
import com.torrerio.data.WorkspaceType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 增强现实地图
 */
 public class ARMap {

    /**
     * Read from the MapName element, written back by mapToXML, and reset to empty by close.
     */
    private String mMapName = "";  //地图名称
    /**
     * An empty value means no file is attached, so save(String) adopts its argument as this path.
     * save() always writes here.
     */
    private String mPath = "";  //地图路径
    /**
     * Parsed from the x, y and z elements and written inside MapSettings. getCenter builds a new
     * Point3D from these fields on every call.
     */
    private double  x=0,y=0,z=0;  //地图中心

    private ARControl mARControl;

    private ARLayers mARLayers;  //图层集合

    private ARResources mARResources;  //地图引用的所有外来资源，比如符号库，点符号库等

    /**
     * Server strings of the datasources this map owns. Only datasources whose server is listed
     * here are serialized or closed by close, so other datasources in the workspace are left
     * untouched.
     */
    private ArrayList<String> mARDatasources = new ArrayList<String>() ;

    /**
     * mDatasources below is taken from this workspace in setWorkspace and stays null until then.
     */
    private Workspace mWorkspace;
    private Datasources mDatasources;
    private Workspace mWorkspace3D;

    public ARMap(ARControl arControl) {
        this.mARResources = new ARResources();
        this.mARLayers = new ARLayers(this);
        mARControl = arControl;
        // Registers this map with ARRecordset through a static call, and every new ARMap repeats
        // it.
        ARRecordset.setARMap(this);
    }

    public void setWorkspace(Workspace workspace) {
        this.mWorkspace = workspace;
        // Caches the collection and shares it with the layers, so datasources opened here during
        // loading are visible to mARLayers.
        mDatasources = workspace.getDatasources();
        mARLayers.setDatasources(mDatasources);
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public boolean setWorkspace3D(Workspace workspace) {
        boolean bRet = false;
        // Only the first call takes effect. Later calls return false until closeScene sets
        // mWorkspace3D back to null.
        if (mWorkspace3D == null) {
            mWorkspace3D = workspace;
            String path = mWorkspace3D.getConnectionInfo().getServer();
            // Opens the workspace's first scene, so the workspace must contain at least one.
            String scene = mWorkspace3D.getScenes().get(0);
            mARControl.getSceneControl().getScene().setWorkspace(mWorkspace3D);
            mARControl.getSceneControl().getScene().open(scene);
            // Stores the server path and scene name in the resources, so toXML persists them and
            // sceneFromResources can reopen them.
            mARResources.setModel3DPath(path);
            mARResources.setModel3DScene(scene); //默认打开第一个场景
            bRet = true;
        }
        return bRet;
    }

    public ARControl getARControl() {
        return mARControl;
    }

    /**
     * 打开地图文件
     */
    public boolean open(String path) throws Exception {
        boolean bRet = false;
        try {
            // The path is assigned before parsing. On failure it is reset to empty after fromXML
            // has already called close, and the exception propagates.
            this.mPath = path;
            // readFile returns an empty string when the file is missing, is not a regular file, or
            // cannot be read, and that string is still passed to the parsers.
            String xml = readFile(path);
            fromXML(xml);
            bRet = true;
        } catch (Exception e) {
            this.mPath = "";
            throw e;
        }
        return bRet;
    }

    /**
     * 保存地图
     */
    public boolean save() {
        String xml = toXML();
        // Returns writeFile's result, which is false when the target could not be recreated.
        return writeFile(xml, mPath);
    }

    /**
     * 保存地图到指定路径
     */
    public boolean save(String path) {
        // A map without a path adopts this one, so later save() calls go here. An already opened
        // map keeps its own path, and this call only writes a copy.
        if (mPath.equals("")) {
            mPath = path;
        }
        String xml = toXML();
        return writeFile(xml, path);
    }

    /**
     * 关闭地图文件
     */
    public boolean close() {
        mMapName = "";
        mPath = "";
        // Layers are removed before their datasources are closed. closeScene runs after resources
        // are replaced, so it clears the model path and scene on the new ARResources object.
        mARLayers.removeAll();
        closeDatasource();
        mARResources = new ARResources();
        closeScene();
        return true;
    }

    /**
     * 刷新当前地图
     */
    public void refresh() {
        mARLayers.refresh();
    }

    /**
     * 刷新ViewBounds
     */
    void refreshViewBounds() {
        mARLayers.refreshViewBounds();
    }

    /**
     * 获取图层集合对象
     */
    public ARLayers getLayers() {
        return mARLayers;
    }

    /**
     * 获取数据源集合
     */
    public Datasources getDatasources() {
        return mDatasources;
    }

    /**
     * 获取地图引用的资源
     */
    public ARResources getARResources() {
        return mARResources;
    }

    public Point3D getCenter() {
        return new Point3D(x,y,z);
    }
    public void setCenter(Point3D p) {
        x=p.getX();y=p.getY();z=p.getZ();
    }

    public void addDatasource(String server) {
        // contains compares with String.equals, so each server string is recorded once.
        if(!mARDatasources.contains(server)) {
            mARDatasources.add(server);
        }
    }

    
    public ArrayList<String> getDatasource() {
        return mARDatasources;
    }
    private void closeDatasource() {
        // Walks backwards, so if close(i) removes the entry and shifts later ones down, the
        // indices still to be visited are unaffected.
        for (int i = mDatasources.getCount() - 1; i > -1; i--) {
            if (mARDatasources.contains(mDatasources.get(i).getConnectionInfo().getServer())) {
                mDatasources.close(i);
            }
        }
        // The list is emptied even for servers whose datasource was no longer open.
        mARDatasources.clear();
    }

    private String readFile(String fileName) {
        String str = "";
        File newFile = new File(fileName);
        if (newFile.exists()) {
            if (newFile.isFile()) {
                FileInputStream fin = null;
                try {
                    fin = new FileInputStream(newFile);
                    InputStreamReader isr = new InputStreamReader(fin, "UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    StringBuffer sb = new StringBuffer();
                    // readLine drops the terminator, so every line comes back ending in "\n". A
                    // file with "\r\n" endings is therefore normalised.
                    for (String line = null; (line = br.readLine()) != null; ) {
                        sb.append(line).append("\n");// 将读取的一行加回行终止符然后加入sb中
                    }
                    str = sb.toString();
                } catch (Exception e) {
                    // Any read or decode error gives the same empty result as a missing file.
                    str = "";
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return str;
    }

    private boolean writeFile(String xml, String fileName) {
        boolean bRet = false;
        // A null name returns false without touching the disk.
        if (fileName == null) {
            return bRet;
        }
        try {
            File file = new File(fileName);
            // An existing regular file is kept until the new content is complete, and a directory
            // gives false. XML is written to a temporary file that then replaces the target.
            if (file.exists()) {
                if (file.isFile()) {
                    bRet = true;
                } else {
                    bRet = false;
                }
            } else {
                bRet = file.createNewFile();
            }
            if (bRet) {
                File tmp = new File(fileName + ".tmp");
                FileWriter fw = new FileWriter(tmp, false);
                BufferedWriter writer = new BufferedWriter(fw);
                try {
                    writer.write(xml);
                    writer.close();
                } finally {
                    fw.close();
                }
                bRet = tmp.renameTo(file) || (file.delete() && tmp.renameTo(file));
            } else {
                bRet = false;
            }
        } catch (Exception e) {
            // Errors are printed rather than thrown, and the method returns false.
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }

    private void fromXML(String xml) throws Exception {
        try {
            // Datasources are opened into the shared collection before mARLayers.fromXML runs.
            // Each call parses the whole text from the start.
            mapFromXML(xml);
            mARResources.fromXML(xml);
            datasourcesFromXML(xml);
            mARLayers.fromXML(xml);
        } catch (Exception e) {
            // Resets the map so a partly loaded state is not left behind.
            close();
            throw e;
        }
    }

    private void mapFromXML(String xml) throws Exception {
        XmlPullParser pullParser = android.util.Xml.newPullParser();
        pullParser.setInput(new StringReader(xml));

        // 开始解析
        int event;
        event = pullParser.getEventType();
        // Tags are matched by name at any depth, and the last element with a given name wins.
        // Non-numeric coordinate text makes parseDouble throw, and the exception propagates to
        // fromXML.
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (pullParser.getName().equals("MapName")) {
                        mMapName = pullParser.nextText();
                    } else if (pullParser.getName().equals("x")) {
                        x = Double.parseDouble(pullParser.nextText());
                    } else if (pullParser.getName().equals("y")) {
                        y = Double.parseDouble(pullParser.nextText());
                    } else if (pullParser.getName().equals("z")) {
                        z = Double.parseDouble(pullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            event = pullParser.next();
        }
    }
    private void datasourcesFromXML(String xml) throws Exception {
        XmlPullParser pullParser = android.util.Xml.newPullParser();
        pullParser.setInput(new StringReader(xml));

        // 开始解析
        int event;
        event = pullParser.getEventType();
        // Starting with an instance keeps server or alias tags that appear before any Datasource
        // tag from hitting null.
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Each Datasource start tag begins a fresh connection info, which the child
                    // tags that follow fill in.
                    if (pullParser.getName().equals("Datasource")) {
                        info = new DatasourceConnectionInfo();
                    } else if (pullParser.getName().equals("DatasourceServer")) {
                        info.setServer(pullParser.nextText());
                    } else if (pullParser.getName().equals("DatasourceAlias")) {
                        info.setAlias(pullParser.nextText());
                    } else if (pullParser.getName().equals("EngineType")) {
                        // The engine type is stored as its integer value, matching what
                        // datasoucesToXML writes with value().
                        info.setEngineType((EngineType) com.torrerio.data.Enum.parse(EngineType.class, Integer.parseInt(pullParser.nextText())));
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if (pullParser.getName().equals("Datasource")) {
                        // Opens the datasource only if none with that alias is open. The server is
                        // recorded either way, so save and close treat it as belonging to this
                        // map.
                        if (mDatasources.get(info.getAlias()) == null) {
                            mDatasources.open(info);
                        }
                        addDatasource(info.getServer());
                    }
                    break;
                default:
                    break;
            }
            event = pullParser.next();
        }
    }

    /**
     * Rebuilds the 3D scene from the path and scene name stored in the resources, and does nothing
     * without a control or when either value is null. Paths starting with "http" open online.
     * Local paths open as an SXWU workspace only when no 3D workspace is held yet.
     */
    void sceneFromResources() {
        if (mARControl == null) {

        } else if (mARResources.getModel3DPath() != null && mARResources.getModel3DScene() != null) {
            if (mARResources.getModel3DPath().startsWith("http")) {
                openOnlineScene(mARResources.getModel3DPath(), mARResources.getModel3DScene());
            } else {
                if (mWorkspace3D == null) {
                    mWorkspace3D = new Workspace();
                    WorkspaceConnectionInfo conn = new WorkspaceConnectionInfo();
                    conn.setServer(mARResources.getModel3DPath());
                    conn.setType(WorkspaceType.SXWU);
                    if (mWorkspace3D.open(conn)) {
                        mARControl.getSceneControl().getScene().setWorkspace(mWorkspace3D);
                        mARControl.getSceneControl().getScene().open(mARResources.getModel3DScene());
                    } else {
                        mWorkspace3D.dispose();
                        mWorkspace3D = null;
                    }
                    // The connection info is disposed whether or not open succeeded. mWorkspace3D
                    // is released after a failed open, so later calls try again.
                    conn.dispose();
                }
            }
        }
    }

    /**
     * 打开云端三维场景
     */
    public boolean openOnlineScene(String url, String sceneName) {
        boolean result = false;
        // The values are recorded before opening, so toXML persists them even if open returns
        // false.
        mARResources.setModel3DPath(url);
        mARResources.setModel3DScene(sceneName);
        mARControl.getSceneControl().getScene().close();
        // Gives the scene a new empty workspace before it opens the online scene.
        mARControl.getSceneControl().getScene().setWorkspace(new Workspace());
        result = mARControl.getSceneControl().getScene().open(url, sceneName);
        return result;
    }

    /**
     * 关闭AR3D场景
     */
    void closeScene() {
        // Clearing these stops sceneFromResources from reopening the scene.
        mARResources.setModel3DPath(null);
        mARResources.setModel3DScene(null);
        mARControl.getSceneControl().getScene().close();
        if (mWorkspace3D != null) {
            // The scene is pointed at a new empty workspace before the old one is closed and
            // disposed, so it no longer holds the disposed instance.
            mARControl.getSceneControl().getScene().setWorkspace(new Workspace());
            mWorkspace3D.close();
            mWorkspace3D.dispose();
            mWorkspace3D = null;
        }

    }

    public String toXML() {
        StringBuilder sb = new StringBuilder();
        // Output order is Datasources, resources, then Map. Layers are nested inside Map by
        // mapToXML.
        sb.append("<ARMap>\n");
        sb.append(datasoucesToXML());
        sb.append(mARResources.toXML());
        sb.append(mapToXML());
        sb.append("</ARMap>\n");
        return sb.toString();
    }

    private String mapToXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Map>\n");
        sb.append("<MapName>").append(escapeXml(mMapName)).append("</MapName>\n");
        sb.append(mARLayers.toXML());
        sb.append("<MapSettings>\n");
        sb.append("<x>" +x+"</x>\n");
        sb.append("<y>" +y+"</y>\n");
        sb.append("<z>" +z+"</z>\n");
        sb.append("</MapSettings>\n");
        sb.append("</Map>\n");
        return sb.toString();
    }


    private String datasoucesToXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Datasources>\n");
        // Writes only this map's datasources as server, alias and integer engine type, the three
        // values datasourcesFromXML reads back.
        for (int i = 0; i < mDatasources.getCount(); i++) {
            if (mARDatasources.contains(mDatasources.get(i).getConnectionInfo().getServer())) {
                sb.append("<Datasource>\n");
                sb.append("<DatasourceServer>");
                sb.append(escapeXml(mDatasources.get(i).getConnectionInfo().getServer()));
                sb.append("</DatasourceServer>\n");
                sb.append("<DatasourceAlias>");
                sb.append(escapeXml(mDatasources.get(i).getConnectionInfo().getAlias()));
                sb.append("</DatasourceAlias>\n");
                sb.append("<EngineType>");
                sb.append(mDatasources.get(i).getConnectionInfo().getEngineType().value());
                sb.append("</EngineType>\n");
                sb.append("</Datasource>\n");
            }
        }
        sb.append("</Datasources>\n");
        return sb.toString();
    }

    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
