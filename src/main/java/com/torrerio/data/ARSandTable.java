/*
 * Models an AR sand table as an ordered list of 3D models, with a second list recording which of
 * them are visible, loaded from and saved to a simple XML layout. The content lives either in a
 * file at the model path or, when that path is empty, in an in-memory XML string. Loading clears
 * both lists and rebuilds them from the parsed document; saving writes the XML and copies model
 * files beside it so that relative model names resolve on reload. Every public method that reads
 * or changes the lists synchronizes on mModels, which guards both lists together.
 */
package com.torrerio.data;

import com.google.are.sceneform.math.Vector3;
import com.torrerio.RNUtils.FileManager;
import com.torrerio.armapping.ARElementLayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.json.XML;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ARSandTable extends ARElementPOI {
    /**
     * Path of the sand table XML file; an empty value switches loading and saving to the in-memory
     * mSandTableContent instead.
     */
    private String mModelPath = "";
    /**
     * In-memory XML used when no file path is set; save() fills it with full model paths so a
     * later refresh can rebuild models without a base directory.
     */
    private String mSandTableContent = "";
    private final ArrayList<ARModel> mModels = new ArrayList<>();
    /**
     * Holds a subset of mModels; membership, not order, marks a model as visible.
     */
    private final ArrayList<ARModel> mVisibleModels = new ArrayList<>();

    /**
     * Loads the models right away from the file at modelPath, or from the in-memory content if the
     * path is empty.
     */
    ARSandTable(ARElementLayer mLayer, int mID, GeoPoint3D mPosition,String modelPath) {
        super(mLayer, mID, mPosition, ARElementType.AR_SAND_TABLE);
        mModelPath = modelPath;

        initModels();
    }

    /**
     * Starts with no path and empty lists; no loading is done here.
     */
    public ARSandTable(GeoPoint3D position) {
        super(position,ARElementType.AR_SAND_TABLE);
    }

    /**
     * 构造函数
     * @param position 地理点
     * @param sandboxPath 沙盘路径
     */
    public ARSandTable(GeoPoint3D position, String sandboxPath){
        // The geographic point is copied into a plain Point3D with the same X, Y and Z before
        // being passed on.
        super(new Point3D(position.getX(),position.getY(), position.getZ()),
                ARElementType.AR_SAND_TABLE);
        mModelPath = sandboxPath;

        initModels();
    }

    public String getModelPath() {
        return mModelPath;
    }

    public ArrayList<ARModel> getModels() {
        synchronized (mModels) {
            return new ArrayList<>(mModels);
        }
    }

    /**
     * Iterates mModels rather than mVisibleModels so the result follows model order, not the order
     * in which models were made visible.
     */
    public ArrayList<ARModel> getVisibleModels(){
        synchronized (mModels) {
            ArrayList<ARModel> models = new ArrayList<>();
            for (ARModel model: mModels) {
                if(mVisibleModels.contains(model)){
                    models.add(model);
                }
            }
            return models;
        }
    }

    /**
     * Returns positions within mModels, which are the indexes setModelVisible and removeARModel
     * expect.
     */
    public ArrayList<Integer> getVisibleModelIndex(){
        synchronized (mModels) {
            ArrayList<Integer> indexes = new ArrayList<>();
            for (ARModel model: mModels) {
                if(mVisibleModels.contains(model)){
                    indexes.add(mModels.indexOf(model));
                }
            }
            return indexes;
        }
    }

    public boolean setModelVisible(int index, boolean visible){
        synchronized (mModels) {
            ARModel model = mModels.get(index);
            if(model != null){
                // Returns false only when asked to show a model that is already visible; hiding
                // returns true even if the model was already hidden.
                if(visible && !mVisibleModels.contains(model))
                    mVisibleModels.add(model);
                else if(!visible)
                    mVisibleModels.remove(model);
                else return false;
                return true;
            }
            return false;
        }
    }

    public boolean addARModel(ARModel arModel) {
        synchronized (mModels) {
            try {
                // Newly added models always start visible.
                mModels.add(arModel);
                mVisibleModels.add(arModel);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    public boolean addARModel(ARModel arModel,int position) {
        synchronized (mModels) {
            try {
                // Inserts at the given position, shifting later models; an invalid position throws
                // and is reported as false.
                mModels.add(position, arModel);
                mVisibleModels.add(arModel);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    public boolean removeARModel(int index) {
        synchronized (mModels) {
            try {
                mVisibleModels.remove(mModels.remove(index));
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    public boolean removeARModel(ARModel arModel) {
        synchronized (mModels) {
            try {
                mModels.remove(arModel);
                mVisibleModels.remove(arModel);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * Discards the current lists and reloads them from the file or in-memory XML, so unsaved
     * changes are lost.
     */
    public void refresh(){
        synchronized (mModels) {
            initModels();
        }
    }

    public void save(){
        synchronized (mModels) {
            if(mModelPath.equals("")){
                // Without a file, full model paths are kept so the in-memory XML stays loadable
                // with an empty base directory.
                mSandTableContent = toXml(true);
            }
            else{
                // File output keeps only file names, so each model file must end up in the sand
                // table's own directory.
                String xml = toXml();
                File sandTableFile = new File(mModelPath);
                // For example, with a model path of /data/st/a.stxml the target directory is
                // /data/st.
                String path = sandTableFile.getParentFile().getAbsolutePath();
                for (ARModel model : mModels) {
                    String modelPath = model.getModelPath();
                    File file = new File(modelPath);
                    String filePath = file.getParentFile().getAbsolutePath();
                    // models already next to the sand table file need no copy
                    if (filePath.equals(path))
                        continue;
                    // Model files that do not exist are skipped and only their names are written.
                    if (file.exists())
                        FileManager.getInstance().copy(modelPath, path + "/" + file.getName());
                }
                FileManager.getInstance().writeFile(xml, sandTableFile.getAbsolutePath());
            }
        }
    }

    /**
     * Writes to sandTableOutputPath/sandTableName/sandTableName.stxml and copies every existing
     * model file into that folder; the model path of this object is left unchanged.
     */
    public void saveAs(String sandTableName, String sandTableOutputPath){
        synchronized (mModels) {
            String xml = toXml();
            File dir= new File(sandTableOutputPath + "/" + sandTableName);
            if(!dir.exists()) dir.mkdirs();
            for (ARModel model : mModels) {
                String modelPath = model.getModelPath();
                File file = new File(modelPath);
                if (file.exists())
                    FileManager.getInstance().copy(modelPath, dir.getAbsolutePath() + "/" + file.getName());
            }
            FileManager.getInstance().writeFile(xml, dir.getAbsolutePath() + "/" + sandTableName + ".stxml");
        }
    }

    /**
     * Callers other than constructors hold the mModels lock before calling this, since both lists
     * are rebuilt in place.
     */
    private void initModels(){
        mModels.clear();
        mVisibleModels.clear();
        if(mModelPath != null && !mModelPath.equals("")){
            initModelsFromFile();
        }
        else {
            initModelsFromMemory();
        }
    }

    // Factory that does not resolve external entities, where the parser supports it
    private static DocumentBuilderFactory newDocumentBuilderFactory(){
        // Each feature is set in its own try so that a parser rejecting one still gets the other.
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Exception e) {}
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {}
        return documentBuilderFactory;
    }

    private void initModelsFromMemory(){
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(mSandTableContent.getBytes());
            DocumentBuilderFactory documentBuilderFactory = newDocumentBuilderFactory();
            Document document = documentBuilderFactory.newDocumentBuilder().parse(bais);
            // An empty base directory means the stored model paths are used exactly as written.
            initModels(document, "");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initModelsFromFile(){
        try {
            File sandboxFile = new File(mModelPath);
            String dir= sandboxFile.getParent();
            DocumentBuilderFactory documentBuilderFactory = newDocumentBuilderFactory();
            Document document = documentBuilderFactory.newDocumentBuilder().parse(sandboxFile);
            // Model file names in the XML are resolved against the folder containing the sand
            // table file.
            initModels(document, dir);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initModels(Document document, String dir){
        try {
            // Accepts either SandTable or AR_SAND_BOX as the root tag; the second is tried only
            // when no SandTable element exists.
            NodeList sandbox = document.getElementsByTagName("SandTable");
            if(sandbox.getLength() == 0) sandbox = document.getElementsByTagName("AR_SAND_BOX");
            StringBuilder basePath = new StringBuilder(dir);
            // Adds a separator only for a non-empty directory, so /data/st and tree.glb give
            // /data/st/tree.glb while in-memory paths stay untouched.
            if(!basePath.toString().equals("")) basePath.append("/");
            for (int i = 0; i < sandbox.getLength(); i++) {
                Node sandboxNode = sandbox.item(i);
                for (int j = 0; j < sandboxNode.getChildNodes().getLength(); j++) {
                    Node modelNode = sandboxNode.getChildNodes().item(j);
                    // Skips whitespace text nodes and any other child elements.
                    if(!modelNode.getNodeName().equals("Model"))
                        continue;
                    NodeList modelDetailNodes = modelNode.getChildNodes();
                    Vector3 localPosition = null;
                    Vector3 localRotation = null;
                    Vector3 localScale = null;
                    String modelFileName = "";
                    String modelInfo = "";
                    boolean modelVisible = true;
                    for (int k = 0; k < modelDetailNodes.getLength(); k++) {
                        Node detailNode = modelDetailNodes.item(k);
                        // Both Local-prefixed and plain tag names are read, so files written by
                        // toXml (Position, Rotation, Scale, ModelPath) load the same way as files
                        // using the other names.
                        if (detailNode.getNodeName().equals("LocalPosition") || detailNode.getNodeName().equals("Position")) {
                            localPosition = readVector3FromXML(detailNode.getChildNodes());
                        } else if (detailNode.getNodeName().equals("LocalScale") || detailNode.getNodeName().equals("Scale")) {
                            localScale = readVector3FromXML(detailNode.getChildNodes());
                        } else if (detailNode.getNodeName().equals("LocalRotation") || detailNode.getNodeName().equals("Rotation")) {
                            localRotation = readVector3FromXML(detailNode.getChildNodes());
                        } else if (detailNode.getNodeName().equals("ModelInfo")) {
                            modelInfo = detailNode.getTextContent();
                        } else if (detailNode.getNodeName().equals("ModelFileName") || detailNode.getNodeName().equals("ModelPath")) {
                            modelFileName = detailNode.getTextContent();
                        }else if (detailNode.getNodeName().equals("Visible")) {
                            // Parsing ignores case, so the TRUE and FALSE written by toXml
                            // round-trip; any other text counts as false.
                            boolean visible = Boolean.parseBoolean(detailNode.getTextContent());
                            modelVisible = visible;
                        }
                    }
                    GeoPoint3D position = new GeoPoint3D(localPosition.x, localPosition.y, localPosition.z);
                    ARModel model = new ARModel(position, basePath  + modelFileName);
                    model.setRotateX(localRotation.x);
                    model.setRotateY(localRotation.y);
                    model.setRotateZ(localRotation.z);
                    model.setScaleX(localScale.x);
                    model.setScaleY(localScale.y);
                    model.setScaleZ(localScale.z);
                    model.setModelInfo(modelInfo);
                    mModels.add(model);
                    // Every parsed model goes into mModels; only those marked visible also go into
                    // mVisibleModels.
                    if(modelVisible)
                        mVisibleModels.add(model);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private Vector3 readVector3FromXML(NodeList nodes){
        // All three components default to 0 when a tag is absent.
        Vector3 vector3 = new Vector3(0,0,0);
        float x = 0;
        float y = 0;
        float z = 0;
        try{
            for (int l = 0; l < nodes.getLength(); l++) {
                Node node = nodes.item(l);
                if (node.getNodeName().equals("X")) {
                    x = Float.parseFloat(node.getTextContent());
                } else if (node.getNodeName().equals("Y")) {
                    y = Float.parseFloat(node.getTextContent());
                } else if (node.getNodeName().equals("Z")) {
                    z = Float.parseFloat(node.getTextContent());
                }
            }
            // Reached only if every present component parses; for example X of 1.5 and Y of abc
            // make the method return 0, 0, 0 rather than a partial vector.
            vector3.set(x,y,z);
        }catch (Exception e){}
        return vector3;
    }

    public String toXml(){
        return toXml(false);
    }

    private String toXml(boolean fullPath){
        synchronized (mModels) {
            StringBuilder content = new StringBuilder();
            content.append("<SandTable>\n");
            for (ARModel model : mModels) {
                // Keeps the part after the last slash, turning /data/st/tree.glb into tree.glb; a
                // path with no slash is kept whole.
                String path = model.getModelPath().substring(model.getModelPath().lastIndexOf("/") + 1);
                boolean visible = mVisibleModels.contains(model);
                content.append("<Model>\n");
                if (fullPath) content.append("<ModelPath>").append(model.getModelPath()).append("</ModelPath>\n");
                else content.append("<ModelPath>").append(path).append("</ModelPath>\n");
                content.append("<Visible>").append(visible?"TRUE":"FALSE").append("</Visible>\n");
                content.append("<Position>\n");
                content.append("<X>").append(model.getX()).append("</X>\n");
                content.append("<Y>").append(model.getY()).append("</Y>\n");
                content.append("<Z>").append(model.getZ()).append("</Z>\n");
                content.append("</Position>\n");
                content.append("<Rotation>\n");
                content.append("<X>").append(model.getRotateX()).append("</X>\n");
                content.append("<Y>").append(model.getRotateY()).append("</Y>\n");
                content.append("<Z>").append(model.getRotateZ()).append("</Z>\n");
                content.append("</Rotation>\n");
                content.append("<Scale>\n");
                content.append("<X>").append(model.getScaleX()).append("</X>\n");
                content.append("<Y>").append(model.getScaleY()).append("</Y>\n");
                content.append("<Z>").append(model.getScaleZ()).append("</Z>\n");
                content.append("</Scale>\n");
                // Model info text is XML-escaped; the model path is appended as is.
                content.append("<ModelInfo>").append(XML.escape(String.valueOf(model.getModelInfo()))).append("</ModelInfo>\n");
                content.append("</Model>\n");
            }
            content.append("</SandTable>\n");
            return content.toString();
        }
    }

    /**
     * Reads the sand table file and converts its XML to a JSON string with org.json; returns an
     * empty string when there is no existing file or conversion fails.
     */
    public String toJson() {
        String json = "";
        try {
            if (mModelPath != null && !mModelPath.equals("") && new File(mModelPath).exists()) {
                byte[] bytes = Files.readAllBytes(Paths.get(mModelPath));
                JSONObject obj = XML.toJSONObject(new String(bytes, StandardCharsets.UTF_8));

                return obj.toString();
            }
        }
        catch (Exception e){}
        return json;
    }

    /**
     * Only overwrites an existing sand table file: the JSON is turned back into XML, written to
     * the model path, and the lists are reloaded from it.
     */
    public boolean fromJson(String json) {
        try {
            if (mModelPath != null && !mModelPath.equals("") && new File(mModelPath).exists()) {

                JSONObject object = new JSONObject(json);
                String xml=XML.toString(object);
                // A failed write leaves the current lists as they were.
                if(!FileManager.getInstance().writeFile(xml, mModelPath))
                    return false;
                refresh();
                return true;
            }
        }
        catch (Exception e){}
        return false;
    }
}
