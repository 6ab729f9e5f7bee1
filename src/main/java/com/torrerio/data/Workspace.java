/*
 * A workspace: the datasources that are open in it, and the names of the maps and 3D scenes of
 * its workspace file. new Workspace() is an empty workspace; open reads a workspace file, an XML
 * document in which the datasources are <Datasource> elements (children <Server>, <Alias> and
 * <EngineType>, the engine type's value) and the maps and scenes are <Map> and <Scene> elements
 * with a <Name> child or a Name attribute; namespace prefixes are ignored. The maps and scenes
 * themselves are drawn by the engine.
 */
package com.torrerio.data;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class Workspace extends InternalHandleDisposable {
    private final Datasources m_datasources = new Datasources(this);
    private final Maps m_maps = new Maps();
    private final Scenes m_scenes = new Scenes();
    private final Resources m_resources = new Resources();
    private final List<MapSaveListener> m_mapSaveListeners = new ArrayList<>();
    private WorkspaceConnectionInfo m_connectionInfo = new WorkspaceConnectionInfo();

    public Workspace() {
        setHandle(newJavaHandle(this));
    }

    public Datasources getDatasources() {
        return m_datasources;
    }

    public Maps getMaps() {
        return m_maps;
    }

    public Scenes getScenes() {
        return m_scenes;
    }

    /** The workspace's symbol libraries. */
    public Resources getResources() {
        return m_resources;
    }

    public WorkspaceConnectionInfo getConnectionInfo() {
        return m_connectionInfo;
    }

    /**
     * Closes what is open and reads the workspace file named by info. Datasources listed in the
     * file are opened; one that cannot be opened is skipped. Returns false when the file is
     * missing or is not a workspace document.
     */
    public boolean open(WorkspaceConnectionInfo info) {
        if (info == null || info.getServer() == null || !new File(info.getServer()).isFile()) {
            return false;
        }
        List<DatasourceConnectionInfo> datasources = new ArrayList<>();
        List<String> maps = new ArrayList<>();
        List<String> scenes = new ArrayList<>();
        try (Reader reader = new FileReader(info.getServer())) {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(reader);
            DatasourceConnectionInfo current = null;
            List<String> owner = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    if (event == XmlPullParser.END_TAG) {
                        String name = localName(parser.getName());
                        if (name.equals("Datasource")) {
                            current = null;
                        } else if (name.equals("Map") || name.equals("Scene")) {
                            owner = null;
                        }
                    }
                    continue;
                }
                String name = localName(parser.getName());
                if (name.equals("Datasource")) {
                    current = new DatasourceConnectionInfo();
                    datasources.add(current);
                } else if (name.equals("Map") || name.equals("Scene")) {
                    owner = name.equals("Map") ? maps : scenes;
                    String attr = parser.getAttributeValue(null, "Name");
                    if (attr != null) {
                        owner.add(attr);
                        owner = null;
                    }
                } else if (current != null && name.equals("Server")) {
                    current.setServer(parser.nextText().trim());
                } else if (current != null && name.equals("Alias")) {
                    current.setAlias(parser.nextText().trim());
                } else if (current != null && name.equals("EngineType")) {
                    int value = Integer.parseInt(parser.nextText().trim());
                    if (Enum.isDefined(EngineType.class, value)) {
                        current.setEngineType((EngineType) Enum.parse(EngineType.class, value));
                    }
                } else if (owner != null && name.equals("Name")) {
                    owner.add(parser.nextText().trim());
                    owner = null;
                }
            }
        } catch (Exception e) {
            return false;
        }
        close();
        m_connectionInfo = info;
        for (DatasourceConnectionInfo dsInfo : datasources) {
            m_datasources.open(dsInfo);
        }
        m_maps.setNames(maps);
        m_scenes.setNames(scenes);
        return true;
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    /** Closes every datasource and forgets the maps and scenes. */
    public void close() {
        m_datasources.closeAll();
        m_maps.setNames(new ArrayList<String>());
        m_scenes.setNames(new ArrayList<String>());
        m_connectionInfo = new WorkspaceConnectionInfo();
    }

    public void addMapSaveListener(MapSaveListener listener) {
        if (listener != null && !m_mapSaveListeners.contains(listener)) {
            m_mapSaveListeners.add(listener);
        }
    }

    public void removeMapSaveListener(MapSaveListener listener) {
        m_mapSaveListeners.remove(listener);
    }

    public void dispose() {
        close();
        m_mapSaveListeners.clear();
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
