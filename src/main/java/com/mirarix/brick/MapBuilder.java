/*
 * Derives every on-screen size and speed of the game from the screen dimensions in one pass.
 * createInstance builds the shared instance and must run before getInstance, which otherwise
 * returns null; its constructor also writes the static border widths. loadMap then uses these
 * sizes to place the four border objects and one Brick for each non-zero cell of a level layout.
 */
package com.mirarix.brick;

import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.layer.LayerHUD;
import com.mirarix.brick.object.Brick;
import com.mirarix.brick.object.IBrickListener;
import com.mirarix.sengine.math.SegSize;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;

public class MapBuilder {

    public static int BORDER_PADDING = 0;
    public static int BORDER_WIDTH = 0;
    public static int BORDER_SAFE_WIDTH = 0;
    public int HUD_HEIGHT;
    public int CONTROLLER_HEIGHT;

    public static final int MAP_ROW = 24;
    public static final int MAP_COLUMN = 9;
    private static final int MAP_UNIT_W = 9;
    private static final int MAP_UNIT_H = 12;

    public final float MAP_W;
    public final float MAP_H;
    public final float MAP_X;
    public final float MAP_Y;

    public final float BRICK_W;
    public final float BRICK_H;

    public final SegSize SIZE_ITEM;

    public final float PADDLE_H;
    public final float PADDLE_W;
    public final float PADDLE_SPEED;

    public final float BALL_SIZE;
    private final float BALL_SPEED;
    public final float ITEM_SPEED;
    public final float BULLET_SPEED;
    public final float ROCKET_SPEED;

    private static MapBuilder _instance;

    /**
     * Fits a grid 9 units wide and 12 high between the HUD above and the controller area below.
     * For a 720 by 1440 screen the HUD is 144, the controller is 230 and the border is 720/9/5 =
     * 16, so the free area is 688 by 1034. Its ratio, 0.665, is below the grid's 0.75, so width is
     * the limit and baseUnit is 688/9 ≈ 76.4. That gives MAP_W 720 and bricks of about 76.4 by
     * 38.2.
     */
    private MapBuilder( int screen_w, int screen_h )
    {
        // HUD HEIGHT
        HUD_HEIGHT = screen_h * 10 / 100;

        // CONTROLLER HEIGHT
        CONTROLLER_HEIGHT = screen_h * 16 / 100;

        // BORDER HEIGHT/WIDTH
        BORDER_WIDTH = screen_w/MAP_COLUMN / 5;
        BORDER_SAFE_WIDTH = BORDER_WIDTH * 3;

        // Compute map size

        float map_w_avail = screen_w - (BORDER_PADDING * 2 + BORDER_WIDTH * 2);
        float map_h_avail = screen_h - (BORDER_PADDING * 2 + CONTROLLER_HEIGHT + HUD_HEIGHT + BORDER_WIDTH * 2 );

        float map_avail_ratio = map_w_avail / map_h_avail;

        // Brick block config
        // Map in row 24, column 9: height / width = 4/3
        float baseUnit= 0f;
        // 9 units wide over 12 high: 108/144 = 0.75.
        float map_ratio = (float) ( MAP_UNIT_W * MAP_UNIT_H ) / (MAP_UNIT_H * MAP_UNIT_H);

        // When the free area is taller in proportion than the grid, width is the limit; otherwise
        // height is.
        if( map_ratio >= map_avail_ratio ) {
            baseUnit = map_w_avail / MAP_UNIT_W;
        }else {
            baseUnit = map_h_avail / MAP_UNIT_H;
        }

        MAP_W = baseUnit * MAP_UNIT_W + BORDER_WIDTH * 2;
        MAP_H = baseUnit * MAP_UNIT_H + BORDER_WIDTH * 2;

        // Map size
        MAP_X = (screen_w - MAP_W)/2;
        // The map is centred horizontally and sits directly under the HUD.
        MAP_Y = HUD_HEIGHT + BORDER_PADDING;

        // Brick
        BRICK_W = baseUnit * MAP_UNIT_W / MAP_COLUMN;
        BRICK_H = baseUnit * MAP_UNIT_H / MAP_ROW;

        // Item
        float item_w = 2.0f * BRICK_W / 3;
        float item_h = item_w / 1.92f;
        SIZE_ITEM = new SegSize( item_w,item_h );

        // Paddle
        PADDLE_H = BRICK_H / 1.64f;
        PADDLE_W = BRICK_W * 1.8f;
        PADDLE_SPEED = MAP_W / 250;

        // Ball
        BALL_SIZE = ( PADDLE_H * 3 )/ 4 ;
        BALL_SPEED = MAP_W / 1300;
        ITEM_SPEED = BALL_SPEED / 5;

        // Bullet
        BULLET_SPEED = MAP_W / 1000;

        // Rocket
        ROCKET_SPEED = MAP_W / 1300;

        BrickDebug.log("Screen size - w,h:" + screen_w + "," + screen_h);
        BrickDebug.log("Map size - w,h:" + MAP_W + "," + MAP_H );
        BrickDebug.log("Controller height:" + CONTROLLER_HEIGHT);
        BrickDebug.log("Brick size - w,h:" + BRICK_W + "," + BRICK_H);
        BrickDebug.log("Paddle size -w,h:" + PADDLE_W + "," + PADDLE_H);
        BrickDebug.log("Ball size -w,h:" + BALL_SIZE + "," + BALL_SIZE);
    }

    public static void createInstance( int screen_w, int screen_h ) {
        _instance = new MapBuilder(screen_w, screen_h);
    }

    public static MapBuilder getInstance() {
        return _instance;
    }

    /**
     * Needs LayerHUD.instance to be set. A level loop of 1 gives levelLoop 0 and the plain base
     * speed; each further loop adds PERCENT_INCREASE_BALL_LEVEL_LOOP_SPEED percent of BALL_SPEED.
     */
    public float getBallInitSpeed() {
        int levelLoop = LayerHUD.instance.getLevelLoop() - 1;
        // 7 percent more per level loop
        float STEP_BALL_SPEED_INCREASE = levelLoop * getInstance().BALL_SPEED * SysGlobal.PERCENT_INCREASE_BALL_LEVEL_LOOP_SPEED / 100;
        return BALL_SPEED + STEP_BALL_SPEED_INCREASE;
    }

    public void initMapBorder( SegLayer mLayer ) {

        // Each wall is BORDER_SAFE_WIDTH (three border widths) thick and reaches outward by
        // map_safe_margin (two border widths), so its inner edge lies one BORDER_WIDTH inside the
        // map edge; with B as the border width, the left wall spans -2B to B and the right wall
        // MAP_W - B to MAP_W + 2B.
        float map_safe_w = MAP_W - BORDER_WIDTH * 2 + BORDER_SAFE_WIDTH * 2;
        float map_safe_h = MAP_H - BORDER_WIDTH * 2 + BORDER_SAFE_WIDTH * 2;
        float map_safe_margin = BORDER_SAFE_WIDTH - BORDER_WIDTH;

        float border_w = BORDER_SAFE_WIDTH;
        float border_h = map_safe_h;

        SegObject leftObj = new SegObject( -map_safe_margin, -map_safe_margin, border_w, border_h);
        leftObj.setObjectGroup( MapDefine.GROUP_BORDER );
        mLayer.addObject(leftObj);

        border_w = map_safe_w;
        border_h = BORDER_SAFE_WIDTH;

        // Top border
        SegObject topObj = new SegObject( -map_safe_margin, -map_safe_margin, border_w, border_h);
        topObj.setObjectGroup( MapDefine.GROUP_BORDER );
        mLayer.addObject(topObj);

        // Right border
        border_w = BORDER_SAFE_WIDTH;
        border_h = map_safe_h;

        SegObject rightObj = new SegObject( - map_safe_margin + map_safe_w - BORDER_SAFE_WIDTH,  -map_safe_margin, border_w, border_h);
        rightObj.setObjectGroup( MapDefine.GROUP_BORDER );
        mLayer.addObject(rightObj);

        // Bottom border
        border_w = map_safe_w;
        border_h = BORDER_SAFE_WIDTH;

        // Unlike the other three walls, the bottom wall is grouped as GROUP_BORDER_END and is
        // added through addObjectFromBottom.
        SegObject bottomObj = new SegObject( -map_safe_margin, -map_safe_margin + map_safe_h - BORDER_SAFE_WIDTH, border_w, border_h);
        bottomObj.setObjectGroup( MapDefine.GROUP_BORDER_END );
        mLayer.addObjectFromBottom(bottomObj);
    }

    public void loadMap( int[] arrMap, SegLayer mLayer, IBrickListener brickListener ) {
        int colPadding = BORDER_WIDTH;
        float unit_w = BRICK_W;
        float unit_h = BRICK_H;

        // A null layer does nothing; a null layout still gets the border but no bricks.
        if( mLayer != null ) {
            initMapBorder( mLayer );

            if( arrMap != null ) {
                for( int i =0; i < arrMap.length; i++ ) {
                    if( arrMap[i] != 0 ) {
                        // Cells are row-major: index 20 is row 2, column 2, placed BORDER_WIDTH +
                        // 2 × BRICK_W across and BORDER_WIDTH + 2 × BRICK_H down. Zero cells stay
                        // empty, and the cell value is passed to the Brick.
                        int row = i / MAP_COLUMN;
                        int col = i % MAP_COLUMN;
                        Brick brick = new Brick( colPadding + (col * unit_w),
                                colPadding + (row * unit_h),
                                unit_w, unit_h, arrMap[i]);
                        brick.setBrickListener( brickListener );
                        mLayer.addObject(brick);
                    }
                }
            } else {
                BrickDebug.log("--- Nullllllll Map");
            }
        }
    }
}
