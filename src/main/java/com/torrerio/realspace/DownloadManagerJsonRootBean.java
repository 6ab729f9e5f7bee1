/*
 * The tile tree of a cached 3D layer as its JSON root file gives it, read with Gson:
 * lodTreeExport.tileInfo holds the root tile's model path and its child tiles, each with a tileInfo
 * of its own.
 */
package com.torrerio.realspace;

import java.util.List;

class DownloadManagerJsonRootBean {
    private LodTreeExport lodTreeExport;

    LodTreeExport getLodTreeExport() {
        return lodTreeExport;
    }

    static class LodTreeExport {
        private TileInfo tileInfo;

        TileInfo getTileInfo() {
            return tileInfo;
        }
    }

    static class TileInfo {
        private String modelPath;
        private List<Children> children;

        String getModelPath() {
            return modelPath;
        }

        List<Children> getChildren() {
            return children;
        }
    }

    static class Children {
        private TileInfo tileInfo;

        TileInfo getTileInfo() {
            return tileInfo;
        }
    }
}
