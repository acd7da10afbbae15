/*
 * Loads every level layout from JSON asset files on the first getInstance call and keeps them as
 * BrickMap objects in level order; it also names the object group ids. Loading reads through
 * SEngine's activity, so the first getInstance call must come after the engine holds one.
 */
package com.mirarix.brick;

import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.common.AssestsMng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapDefine
{

    /**
     * Group ids tag scene objects; MapBuilder puts the three side walls in GROUP_BORDER and the
     * bottom wall in GROUP_BORDER_END.
     */
    public final static int GROUP_BRICK = 1;
    public final static int GROUP_BALL = 2;
    public final static int GROUP_ITEM = 3;
    public final static int GROUP_BORDER = 4;
    public final static int GROUP_BULLET = 5;
    public final static int GROUP_PADDLE = 6;
    public final static int GROUP_BORDER_END = 7;
    public final static int GROUP_MISC = 8;


    private static final int NUM_MAP = 39;

    private static MapDefine _instance = null;
    private List<BrickMap> _lstMap = new ArrayList<BrickMap>();

    public static MapDefine getInstance() {
        if (_instance == null) {
            _instance = new MapDefine();
        }
        return _instance;
    }

    private MapDefine() {
        loadMap();
    }

    /**
     * Returns a readable label for a group id, or the string "null" for an unknown id.
     */
    public static String getObjectTypeName(int groupType) {
        String name = "null";
        switch (groupType) {
        case GROUP_BRICK:
            name = "Brick";
            break;
        case GROUP_BALL:
            name ="Ball";
            break;
        case GROUP_ITEM:
            name = "Item";
            break;
        case GROUP_BORDER:
            name = "Border";
            break;
        case GROUP_BULLET:
            name = "Bullet";
            break;
        case GROUP_PADDLE:
            name = "Paddle";
            break;
        case GROUP_BORDER_END:
             name = "BorderEnd";
             break;
        case GROUP_MISC:
             name = "Misc";
             break;
        }

        return name;
    }

    private void loadMap() {

        for (int i = 1; i <= NUM_MAP; i++) {

            try {

                // File names use two digits: level 7 reads maps/Map_07.dat and level 12 reads
                // maps/Map_12.dat.
                String fileMap = "maps/Map_"
                        + ( i < 10 ? "0"+i : i )
                        + ".dat";

                String strJSON = AssestsMng.readTextFile( SEngine.getEngine().getActivity(), fileMap);

                JSONObject jsonObj = new JSONObject(strJSON);
                int numMapMoveDown = jsonObj.getInt("numMoveDown");

                JSONArray jsonArr = jsonObj.getJSONArray("maps");

                int size = jsonArr.length();
                // The "maps" array must hold exactly 216 cells; any other size, a missing key or
                // an unreadable file lands in the catch.
                if( size != MapBuilder.MAP_COLUMN * MapBuilder.MAP_ROW )
                    throw new Exception("-- Invalid map size " + fileMap + ":" + size);
                int[] maps = new int[size];
                for( int j =0 ; j < size; j++){
                    maps[j] = jsonArr.getInt(j);
                }
                this._lstMap.add( new BrickMap
                        ( i, maps, numMapMoveDown,
                                jsonObj.getInt("durationMoveDownStart"),
                                jsonObj.getInt("durationMoveDownEnd"),
                                jsonObj.getInt("durationSpeedUpStart"),
                                jsonObj.getInt("durationSpeedUpEnd"),
                                jsonObj.getInt("durationSpeedNormalStart"),
                                jsonObj.getInt("durationSpeedNormalEnd")
                        )
                );
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any map that fails to load ends the whole process, so a partial level list is
                // never kept.
                System.exit(0);
            }
        }
    }

    /**
     * Get map by index, or null if out of range
     */
    public BrickMap getMap(int mapIdx) {
        // Indices are zero-based, so level n is at n - 1; an index past the end returns null,
        // while a negative index reaches ArrayList.get and throws.
        if( mapIdx > _lstMap.size() - 1)
            return null;
        return this._lstMap.get(mapIdx);
    }

    /**
     * Get total level
     */
    public int getTotalLevel() {
        return this._lstMap.size();
    }
}
