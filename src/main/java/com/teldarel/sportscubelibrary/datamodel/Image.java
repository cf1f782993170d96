package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * includes content of Image.json
 */
public class Image extends Base
{
    /**
     * holds possible attributes of class
     */
    public static class ImageAttributes
    {
        private static final String KIND            = "kind";
        private static final String WIDTH           = "width";
        private static final String DISPLAY_WIDTH   = "displayWidth";
        private static final String HEIGHT          = "height";
        private static final String MIME            = "mime";
        private static final String SRC             = "src";

        /**
         * Maps each JSON key to the type the parser should produce for it. It is shared by all
         * Image instances and filled once by the static block below.
         */
        private static Map<String, Attribute> attributes = new HashMap<>();

        static
        {
            attributes.put(KIND, new Attribute(Type.class));
            attributes.put(WIDTH, new Attribute(Integer.class));
            attributes.put(DISPLAY_WIDTH, new Attribute(Integer.class));
            attributes.put(HEIGHT, new Attribute(Integer.class));
            attributes.put(SRC, new Attribute(String.class));
            attributes.put(MIME, new Attribute(String.class));
        }
    }

    /**
     * Null until createData succeeds. Every getter calls createData() first, so the data is loaded
     * on first access.
     */
    private ImageData   data;
    /**
     * Kept so a later lazy load can fall back to it when createData is called without a context.
     */
    private Context     context;

    /**
     * stores content of Image.json
     */
    private class ImageData
    {
        private static final int    MIN_WIDTH           = 1;
        private static final int    MIN_DISPLAY_WIDTH   = 1;
        private static final int    MIN_HEIGHT          = 1;

        private Type        kind;           // nE, Typ
        private Integer     width;          // nE, number(>=1)
        private Integer     displayWidth;   // nE, number(>=1)
        private Integer     height;         // nE, number(>=1)
        private String      src;            // nE, base64
        private String      mime;           // nE, string

        protected ImageData(Map<String, Object> data) throws SportsCubeApiException
        {
            // Each cast expects the type registered for that key in ImageAttributes. Changing one
            // side without the other causes a ClassCastException.
            this.kind = (Type)data.get(ImageAttributes.KIND);
            this.width = (Integer)data.get(ImageAttributes.WIDTH);
            this.displayWidth = (Integer)data.get(ImageAttributes.DISPLAY_WIDTH);
            this.height = (Integer)data.get(ImageAttributes.HEIGHT);
            this.src = (String)data.get(ImageAttributes.SRC);
            this.mime = (String)data.get(ImageAttributes.MIME);

            // These comparisons unbox the Integer values, so width, displayWidth and height must
            // be present. Any value below 1, such as 0 or -5, is rejected.
            if(this.width < MIN_WIDTH)
                throw new SportsCubeApiException("invalid width", SportsCubeApiException.Code.CODE_INVALID_VALUE);
            if(this.displayWidth < MIN_DISPLAY_WIDTH)
                throw new SportsCubeApiException("invalid display width", SportsCubeApiException.Code.CODE_INVALID_VALUE);
            if(this.height < MIN_HEIGHT)
                throw new SportsCubeApiException("invalid height", SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }
    }

    /**
     * Image constructor
     * @param id object identifier
     * @param jsonObject JSONObject (can be null to create JSONData on demand)
     * @param context android context (can be null for classes created from file)
     * @throws SportsCubeApiException
     */
    private Image(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // The ID is set before any loading so that createData can fall back to getID() when called
        // without an ID.
        this.setID(id);
        this.context = context;

        // With no JSON the object stays empty and loads its data on the first getter call.
        if (jsonObject != null)
            createData(id, jsonObject, context);
    }

    /**
     * factory method to create fully initialized class object
     * @param objectId sportscube object identifier
     * @param context android context
     * @return new class object, always !=null
     * @throws SportsCubeApiException
     */
    public static Image create(String objectId, Context context) throws SportsCubeApiException
    {
        Image imageObject;

        // A cached instance is returned unchanged and no file is read.
        if(ObjectCache.objectExists(objectId))
        {
            imageObject = (Image)ObjectCache.getObject(objectId);
        }
        else
        {
            JSONObject jsonFile = JsonFile.createJsonObject(objectId, context);
            // Attached objects are created before this object's own "data" section is parsed.
            JsonFile.createAttachedObjects(jsonFile, context);
            imageObject = new Image(objectId, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
        }

        return imageObject;
    }

    /**
     * factory method to create fully initialized class object from Json object
     * @param jsonObject Json object with full class specific data
     * @param context android context
     * @return new class object, always !=null
     * @throws SportsCubeApiException
     */
    public static Image createFromData(JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // The object ID is taken from the JSON's "self" field.
        return createFromData(JsonObjectParser.getString(jsonObject, "self"), jsonObject, context);
    }

    /**
     * factory method to create fully initialized class object from Json object
     * @param objectId sportscube object identifier
     * @param jsonObject Json object with full class specific data
     * @param context android context
     * @return new class object, always !=null
     * @throws SportsCubeApiException
     */
    public static Image createFromData(String objectId, JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // A cached instance takes precedence, and the passed JSON is then ignored.
        if(ObjectCache.objectExists(objectId))
            return (Image)ObjectCache.getObject(objectId);

        return new Image(objectId, jsonObject, context);
    }

    /**
     * factory method to create fully initialized class object from file-structure
     * @param jsonFile file-structure with full class specific data
     * @param context android context
     * @return new class object, always !=null
     * @throws SportsCubeApiException
     */
    public static Image createFromFile(JSONObject jsonFile, Context context) throws SportsCubeApiException
    {
        JsonFile.createAttachedObjects(jsonFile, context);
        return createFromData(JsonObjectParser.getJsonObject(jsonFile, "data"), context);
    }

    /**
     * @param objectId sportscube object identifier (can be null to create JSONData on demand)
     * @param context android context (can be null for classes created from file)
     * @return new class object, always != null
     * @throws SportsCubeApiException
     */
    public static Image createEmpty(String objectId, Context context) throws SportsCubeApiException
    {
        if(ObjectCache.objectExists(objectId))
            return (Image)ObjectCache.getObject(objectId);

        return new Image(objectId, null, context);
    }

    /**
     * @return type of image
     * @throws SportsCubeApiException
     */
    public Type getKind() throws SportsCubeApiException
    {
        createData();
        return data.kind;
    }

    /**
     * @return image width
     * @throws SportsCubeApiException
     */
    public Integer getWidth() throws SportsCubeApiException
    {
        createData();
        return data.width;
    }

    /**
     * @return image display width
     * @throws SportsCubeApiException
     */
    public Integer getDisplayWidth() throws SportsCubeApiException
    {
        createData();
        return data.displayWidth;
    }

    /**
     * @return image height
     * @throws SportsCubeApiException
     */
    public Integer getHeight() throws SportsCubeApiException
    {
        createData();
        return data.height;
    }

    /**
     * @return image src as base64 string
     * @throws SportsCubeApiException
     */
    public String getSourceBase64() throws SportsCubeApiException
    {
        createData();
        return data.src;
    }

    /**
     * @return image src as bitmap
     * @throws SportsCubeApiException
     */
    public Bitmap getSourceBitmap() throws SportsCubeApiException
    {
        // getSourceBase64() triggers loading. Base64.decode throws IllegalArgumentException on
        // malformed input, and BitmapFactory returns null if the bytes are not a decodable image.
        byte[] decodedBytes = Base64.decode(getSourceBase64(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * @return mime-type of content
     * @throws SportsCubeApiException
     */
    public String getMime() throws SportsCubeApiException
    {
        createData();
        return data.mime;
    }

    /** reads class specific data
     * if data was not provided in constructor, JSONFile is parsed for class specific data
     * @throws SportsCubeApiException
     */
    @Override
    protected void createData(String objectId, JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // Succeeds at most once. Later calls do nothing while data is set.
        if(this.data == null)
        {
            // manage additional parameter
            if(context == null) context = this.context;
            if(jsonObject == null)
            {
                // A null objectId falls back to this object's own ID.
                if(objectId == null) objectId = this.getID();

                // Reuses the cached instance's data object, so both instances share one ImageData,
                // and copies its expire date. In this case this instance is not added to the
                // cache.
                if(ObjectCache.objectExists(objectId))
                {
                    this.data = ((Image)ObjectCache.getObject(objectId)).data;
                    this.setExpireDate(ObjectCache.getObject(objectId).getExpireDate());
                    return;
                }
                else
                {
                    // Not cached: read the object's file, create its attached objects, then parse
                    // its "data" section.
                    JSONObject jsonFile = JsonFile.createJsonObject(objectId, context);
                    JsonFile.createAttachedObjects(jsonFile, context);
                    jsonObject = JsonObjectParser.getJsonObject(jsonFile, "data");
                }
            }

            // fill mandatory data
            this.data = new ImageData(JsonObjectParser.parseJsonObject(jsonObject, ImageAttributes.attributes, context));
            // The expire date is set and the object cached only after ImageData has validated. If
            // validation throws, data stays null, so a later createData call starts over.
            this.setExpireDate(jsonObject);
            ObjectCache.addObject(this);
        }
    }
}
